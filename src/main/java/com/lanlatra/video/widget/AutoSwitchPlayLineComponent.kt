/*
 * Watches playback state and retries through the control wrapper when playback errors or stays in
 * preparing for 3 seconds. onPlayStateChanged drives it: preparing and prepared post a delayed
 * runnable on the VideoView, playing removes it, and an error retries at once. autoSwitchIfNeeded
 * calls replay(false) only when the bottom controller does not skip, the detail is unlocked and
 * getLines returns more than one entry. It then re-arms the check, so retries repeat every 3
 * seconds until playing is reached. attach must run before any state callback because
 * mControlWrapper is lateinit.
 */
package com.lanlatra.video.widget

import android.util.Log
import android.view.View
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.safeGet
import support.common.video.VideoLineUtils
import java.lang.ref.WeakReference

/**
 * 自动切换线路监听
 */
internal class AutoSwitchPlayLineComponent(
    private val videoView: VideoView<*>,
    private val bottomController: PlayerController
) : IControlComponent {

    private val logTag: String = "AutoSwitchPlayLine"

    private lateinit var mControlWrapper: ControlWrapper

    /**
     * Held weakly; when it is null or cleared, scheduleCheck builds a new runnable and stores it
     * here.
     */
    private var switchTask: WeakReference<Runnable>? = null

    private fun autoSwitchIfNeeded() {
        if (bottomController.shouldSkipAutoSwitch()) {
            cancelScheduledCheck()
        } else {
            val detail = bottomController.detail()
            val episodePos = bottomController.playerPos
            // With a locked detail or at most one line nothing runs and nothing is re-queued, so
            // the watchdog stops here.
            if (!detail.isLocked() && VideoLineUtils.getLines(detail, episodePos).size > 1) {
                Log.d(logTag, "自动切换线路，原线路名称：${detail.lines.safeGet(0)?.displayName}")
                mControlWrapper.replay(false)
                Log.d(logTag, "自动切换线路，线路名称：${detail.lines.safeGet(0)?.displayName}")
                scheduleCheck()
            }
        }
    }

    private fun scheduleCheck() {
        switchTask?.get()?.let {
            // A pending copy is dropped first, so one check is queued at a time.
            videoView.removeCallbacks(it)
            videoView.postDelayed(it, 3000)
        } ?: kotlin.run {
            val new = Runnable {
                autoSwitchIfNeeded()
            }
            switchTask = WeakReference(new)
            videoView.postDelayed(new, 3000)
        }
    }

    private fun cancelScheduledCheck() {
        // Nulling switchTask makes the next scheduleCheck create a fresh runnable.
        switchTask?.get()?.let {
            Log.d(logTag, "移除自动切换线路")
            videoView.removeCallbacks(it)
            switchTask = null
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.mControlWrapper = controlWrapper
        switchTask = WeakReference(Runnable {
            autoSwitchIfNeeded()
        })
    }

    override fun setProgress(duration: Int, position: Int) {
    }

    /**
     * An error retries at once, preparing and prepared start a 3-second watchdog, and playing
     * cancels it.
     */
    override fun onPlayStateChanged(playState: Int) {
        Log.d(logTag, "playstate:$playState")
        when (playState) {
            VideoView.STATE_ERROR -> {
                // The queued check is removed first so it cannot fire in addition to this
                // immediate retry.
                cancelScheduledCheck()
                autoSwitchIfNeeded()
            }
            VideoView.STATE_PREPARING, VideoView.STATE_PREPARED -> {
                scheduleCheck()
            }
            VideoView.STATE_PLAYING -> {
                cancelScheduledCheck()
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun getView(): View? = null
    override fun onLockStateChanged(isLocked: Boolean) {
    }

}
