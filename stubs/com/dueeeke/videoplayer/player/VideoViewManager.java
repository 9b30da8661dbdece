package com.dueeeke.videoplayer.player;

/** Stand-in for DKVideoPlayer's settings holder (see AbstractPlayer). */
public final class VideoViewManager {
    private static VideoViewConfig config;

    /**
     * Always replaces; DKVideoPlayer keeps the first config.
     */
    public static void setConfig(VideoViewConfig viewConfig) {
        config = viewConfig;
    }

    public static VideoViewConfig getConfig() {
        if (config == null) {
            config = VideoViewConfig.newBuilder().build();
        }
        return config;
    }
}
