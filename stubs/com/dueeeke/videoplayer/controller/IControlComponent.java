package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

/** Stand-in for DKVideoPlayer's control component: a part of the controller that follows the states. */
public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    default void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
