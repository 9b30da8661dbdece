/*
 * Binds one speed item's click to PlayerPowerHandler.onSpeedItemClick. The constructor captures
 * the handler, position, view, VideoView and power as final fields, and every click forwards them
 * unchanged together with the clicked view.
 */
package com.lanlatra.video.modules.player.dialog;

import android.view.View;

import com.dueeeke.videoplayer.player.VideoView;
import com.lanlatra.video.modules.player.bean.VideoPlayerMultiplyingPrower;

public final class PlayerClickListener implements View.OnClickListener {

    public final PlayerPowerHandler host;
    public final int position;
    public final View view;
    public final VideoView videoView;
    public final VideoPlayerMultiplyingPrower power;

    public PlayerClickListener(PlayerPowerHandler host
            , int position, View view, VideoView videoView
            , VideoPlayerMultiplyingPrower power) {
        this.host = host;
        this.position = position;
        this.view = view;
        this.videoView = videoView;
        this.power = power;
    }

    @Override
    public final void onClick(View v) {
        // v may differ from the captured view, so both are passed.
        PlayerPowerHandler.onSpeedItemClick(host, position, view, videoView, power, v);
    }

}
