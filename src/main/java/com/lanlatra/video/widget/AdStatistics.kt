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
    fun show(videoView: VideoView<*>, episodePos: Int) {
        // Holds playback in the abort state until it is started again.
        videoView.setPlayState(VideoView.STATE_START_ABORT)
    }

    /** Nothing to let go: the hold is the player's state, which ends as playback starts. */
    fun dismiss(activity: Activity) {}

    fun recordShow(activity: VideoDetailActivity) {
        val store = MMKV.defaultMMKV()
        // Read, add one, write back; an unset count starts from 0.
        store.encode("player_ad_show_count", store.decodeInt("player_ad_show_count", 0) + 1)
    }
}
