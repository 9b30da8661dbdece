/*
 * A plain mutable record of where playback stopped, filled field by field through setters.
 */
package com.lanlatra.bean2;

/** Where a video was left: line, episode and progress (seconds) of its duration. */
public class VideoHistory {
    private int lineIndex;
    private int episodePos;
    private long progress;
    /**
     * Kept beside progress so the pair tells how far in the viewer got; for progress 600 and
     * duration 1200 the video was left halfway.
     */
    private long duration;

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public int getEpisodePos() {
        return episodePos;
    }

    public void setEpisodePos(int episodePos) {
        this.episodePos = episodePos;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
