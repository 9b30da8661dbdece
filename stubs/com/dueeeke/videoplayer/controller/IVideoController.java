package com.dueeeke.videoplayer.controller;

/** Stand-in for DKVideoPlayer's controller view (see player.VideoView). */
public interface IVideoController {
    boolean isLocked();

    boolean hasCutout();

    int getCutoutHeight();
}
