package com.dueeeke.videoplayer.ijk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the IJK player (a renderer, not rebuilt here): it decodes nothing. Preparing asks
 * the media's size from its server (or its file) and fails when it can't have it; the media lasts one
 * millisecond per 100 bytes. Playing keeps a clock at the set speed and completes at the end.
 */
public final class IjkPlayer extends AbstractPlayer {
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = () -> {
        position = getDuration();
        playingSince = -1;
        if (mPlayerEventListener != null) mPlayerEventListener.onCompletion();
    };
    private String path;
    private Map<String, String> headers;
    private long duration = -1;
    private long position;
    private long playingSince = -1;
    private float speed = 1f;
    private volatile boolean released;

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        this.path = path;
        this.headers = headers;
    }

    @Override
    public void prepareAsync() {
        String url = path;
        new Thread(() -> {
            long length = -1;
            try {
                if (url.startsWith("file:")) {
                    length = new java.io.File(java.net.URI.create(url)).length();
                } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                if (headers != null) headers.forEach(connection::setRequestProperty);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) length = connection.getContentLengthLong();
                connection.disconnect();
                }
            } catch (Exception ignored) {
            }
            long found = length;
            handler.post(() -> {
                if (released || mPlayerEventListener == null) return;
                if (found <= 0) {
                    mPlayerEventListener.onError();
                } else {
                    duration = found / 100;
                    mPlayerEventListener.onPrepared();
                }
            });
        }).start();
    }

    @Override
    public void start() {
        if (playingSince < 0 && duration > 0) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(completion, (long) ((duration - position) / speed));
        }
    }

    @Override
    public void pause() {
        if (playingSince >= 0) {
            position = getCurrentPosition();
            playingSince = -1;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(completion);
        playingSince = -1;
    }

    @Override
    public void seekTo(long time) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, Math.min(time, Math.max(duration, 0)));
        if (playing) start();
    }

    @Override
    public boolean isPlaying() {
        return playingSince >= 0;
    }

    @Override
    public long getCurrentPosition() {
        if (playingSince < 0) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - playingSince) * speed));
    }

    @Override
    public long getDuration() {
        return Math.max(duration, 0);
    }

    @Override
    public int getBufferedPercentage() {
        // Reports fully buffered as soon as it is prepared; the IJK player reports how much it has
        // actually loaded.
        return duration > 0 ? 100 : 0;
    }

    @Override
    public void setSpeed(float speed) {
        boolean playing = isPlaying();
        pause();
        this.speed = speed;
        if (playing) start();
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int[] getVideoSize() {
        // Always 1280 by 720 once prepared, whatever the media; the IJK player reports the decoded
        // picture size.
        return duration > 0 ? new int[]{FRAME_WIDTH, FRAME_HEIGHT} : new int[]{0, 0};
    }
}
