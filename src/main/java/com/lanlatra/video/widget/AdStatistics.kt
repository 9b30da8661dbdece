package com.lanlatra.video.widget

import android.app.Activity
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.tencent.mmkv.MMKV

/**
 * The pre-play hold of the player (over mobile data the episode waits for a tap) and the count of
 * player ads shown.
 */
object AdStatistics {
    private var held: VideoView<*>? = null

    fun show(videoView: VideoView<*>, episodePos: Int) {
        held = videoView
        videoView.setPlayState(VideoView.STATE_START_ABORT)
    }

    fun dismiss(activity: Activity) {
        if (held?.context === activity) held = null
    }

    fun recordShow(activity: VideoDetailActivity) {
        val store = MMKV.defaultMMKV()
        store.encode("player_ad_show_count", store.decodeInt("player_ad_show_count", 0) + 1)
    }
}
