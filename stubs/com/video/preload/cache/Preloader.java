package com.video.preload.cache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the video preload library (not served): it fetches the first 512 KB of a media
 * URL in the background and keeps the latest eight.
 */
public final class Preloader {
    private static final Preloader INSTANCE = new Preloader();
    private static final int HEAD_BYTES = 512 * 1024;
    private final Map<String, byte[]> heads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 8;
        }
    });

    public static Preloader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        if (url == null || heads.containsKey(url)) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
                try (InputStream in = connection.getInputStream()) {
                    heads.put(url, in.readNBytes(HEAD_BYTES));
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    public byte[] getHead(String url) {
        return heads.get(url);
    }
}
