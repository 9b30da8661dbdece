package com.video.preload.cache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the video preload library (not served): it fetches the first 512 KB of a media
 * URL in the background.
 */
public final class Preloader {
    private static final Preloader INSTANCE = new Preloader();
    private static final int HEAD_BYTES = 512 * 1024;

    public static Preloader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        if (url == null) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
                try (InputStream in = connection.getInputStream()) {
                    in.readNBytes(HEAD_BYTES);
                }
            } catch (Exception ignored) {
            }
        }).start();
    }
}
