package com.dueeeke.videoplayer.player;

import java.util.Map;

/**
 * Stand-in for DKVideoPlayer's player (a renderer that is not rebuilt here): see
 * com.dueeeke.videoplayer.ijk.IjkPlayer, which keeps a clock instead of decoding.
 */
public abstract class AbstractPlayer {
    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onPrepared();
    }

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract void seekTo(long time);

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    /** Width and height of the picture, 0 before it is known. */
    public abstract int[] getVideoSize();
}
