package com.lanlatra.bean2;

import java.util.List;

/** A video with its lines and, merged in by the detail request, the viewer's state of it. */
public class VideoDetail {
    private int id;
    private String name;
    private String cover;
    private List<VideoLine> lines;

    private transient VideoHistory history;
    private transient VideoTopResult videoTop;
    private transient boolean downloadEnable;
    private transient VideoLike like;
    private transient VideoWatchInfo watchInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<VideoLine> getLines() {
        return lines;
    }

    public VideoHistory getHistory() {
        return history;
    }

    public void setHistory(VideoHistory history) {
        this.history = history;
    }

    public VideoTopResult getVideoTop() {
        return videoTop;
    }

    public void setVideoTop(VideoTopResult videoTop) {
        this.videoTop = videoTop;
    }

    public boolean isDownloadEnable() {
        return downloadEnable;
    }

    public void setDownloadEnable(boolean downloadEnable) {
        this.downloadEnable = downloadEnable;
    }

    public VideoLike getLike() {
        return like;
    }

    public void setLike(VideoLike like) {
        this.like = like;
    }

    public VideoWatchInfo getWatchInfo() {
        return watchInfo;
    }

    public void setWatchInfo(VideoWatchInfo watchInfo) {
        this.watchInfo = watchInfo;
    }
}
