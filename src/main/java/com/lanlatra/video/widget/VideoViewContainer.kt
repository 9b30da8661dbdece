package com.lanlatra.video.widget

import com.lanlatra.video.modules.player.activity.VideoDetailActivity

/** Holds the player still while something covers it, such as the share dialog. */
object VideoViewContainer {
    /**
     * Pair with resume; only a video that was playing when paused starts again.
     */
    fun pause(activity: VideoDetailActivity) = activity.playerController.pauseForDialog()

    fun resume(activity: VideoDetailActivity) = activity.playerController.resumeAfterDialog()
}
