package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videocontroller.StandardVideoController
import com.yanbo.lib_screen.entity.RemoteItem
import com.yanbo.lib_screen.manager.ClingManager

/**
 * The panel over the player while the video is cast to a TV: it tells which episode plays there
 * and stops local playback. The cast device stands in for a DLNA renderer.
 */
@SuppressLint("ViewConstructor")
class AbstractEpisodePanel(
    private val playerController: PlayerController,
    private val titleController: TitleController,
    private val controller: StandardVideoController,
    private val adController: VideoPlayerAdvView.AdvContainerController
) : FrameLayout(playerController.context) {
    var mCaseScreening = false
        private set
    private val status = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(status, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The panel adds itself to the controller on creation.
        controller.addView(this)
    }

    /** Casts the current episode; reconnect keeps the session the device already has. */
    fun openCaseScreen(reconnect: Boolean, second: Boolean = false) {
        mCaseScreening = true
        val detail = playerController.detail()
        // Only a fresh cast with no item set creates one as "videoId|position", for example "12|0"
        // for the first episode.
        if (!reconnect && ClingManager.getInstance().remoteItem == null) {
            ClingManager.getInstance().remoteItem = RemoteItem("${detail.videoId}|${playerController.playerPos}")
        }
        // Local playback pauses while the TV plays.
        controller.controlWrapper?.pause()
        refreshControls()
    }

    fun exitCaseScreen(disconnect: Boolean) {
        mCaseScreening = false
        // Without a disconnect the item stays, so a later reconnect finds it.
        if (disconnect) ClingManager.getInstance().remoteItem = null
        visibility = GONE
    }

    fun refreshControls() {
        // playerPos is zero-based; the episode number shown is one-based.
        val episode = playerController.playerPos + 1
        status.text = if (adController.adViewAttached()) "观看广告后继续投屏" else "正在投屏：第${episode}集"
        // Brought to the front so it stays above views added to the controller later.
        bringToFront()
    }
}
