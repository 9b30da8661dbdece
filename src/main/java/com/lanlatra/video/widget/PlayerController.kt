/*
 * A bottom bar of text buttons that is also a player control component, and it owns what plays:
 * the episode index playerPos, the line index and the URL set on the VideoView. startPlay resolves
 * an episode to a URL, preferring a finished download, starts it and tells the position listeners.
 * retry moves to the next line and calls startPlay again. attach supplies the ControlWrapper, and
 * the player's state callbacks relabel the play and full-screen buttons.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.TaskState
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.dialog.PlayerPowerHandler
import com.lanlatra.video.modules.player.ext.downloadTaskId
import com.tencent.mmkv.MMKV
import com.yanbo.lib_screen.manager.ClingManager
import support.common.video.VideoLineUtils

/**
 * The player's bottom bar and what is playing: the episode (playerPos) of a line of the video, the
 * play button, the danmaku switch, the speed options and full screen. It starts episodes, restarts
 * them, and moves to the next line on retry.
 */
@SuppressLint("ViewConstructor")
class PlayerController(private val videoView: VideoView<*>, val detail: () -> IVideoDetail) :
    LinearLayout(videoView.context), IControlComponent {

    var mTitleControllerView: TitleController? = null
    internal var autoSwitchPlayLine: AutoSwitchPlayLineComponent? = null
    var playerPos = 0
    var currentUrl: String? = null
    /**
     * Index into the lines for the current episode. It can run past the end after retry; startPlay
     * wraps it back to 0.
     */
    private var lineIndex = 0
    /**
     * Starts 3 seconds in the past so the first retry is never throttled: uptime minus -3000 is
     * always at least 3000.
     */
    private var lineSwitchedAt = -3000L
    /**
     * Whether pauseForDialog found the video playing, so resumeAfterDialog resumes only what it
     * paused.
     */
    private var resumeAfterDialog = false
    var mLastLookVideo: LastLookVideo? = null
        private set
    /**
     * Told the episode index whenever startPlay changes the episode or forces a replay.
     */
    private val playPosListeners = ArrayList<(Int) -> Unit>()
    /**
     * Set by attach. The play, speed and full-screen taps read it, so tapping them before attach
     * throws.
     */
    private lateinit var controlWrapper: ControlWrapper
    private fun button(label: String, onClick: TextView.() -> Unit) = TextView(context).apply {
        setTextColor(Color.WHITE)
        setPadding(24, 8, 24, 8)
        text = label
        setOnClickListener { onClick() }
    }

    private val playButton = button("播放") { controlWrapper.togglePlay() }
    private var danmakuOn = true
    private val danmakuButton = button("弹幕开") {
        danmakuOn = !danmakuOn
        text = if (danmakuOn) "弹幕开" else "弹幕关"
        ContextUtils.getActivityByContext(context, VideoDetailActivity::class.java).setDanmakuSwitch(danmakuOn)
    }
    private val speedButton = button("倍速") { PlayerPowerHandler(context, videoView, controlWrapper).show() }
    private val fullScreenButton = button("全屏") { toggleFullScreen() }

    /** The episode whose danmaku are shown. */
    val danmakuIndex: Int get() = playerPos

    init {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        addView(playButton)
        addView(danmakuButton)
        addView(speedButton)
        addView(fullScreenButton)
    }

    private fun toggleFullScreen() {
        val activity = ContextUtils.getActivityByContext(context, Activity::class.java)
        // Orientation follows the full-screen state: portrait when leaving, landscape when
        // entering.
        if (controlWrapper.isFullScreen) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            controlWrapper.stopFullScreen()
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            controlWrapper.startFullScreen()
        }
    }

    fun addPlayPosListener(listener: (Int) -> Unit) {
        playPosListeners += listener
    }

    fun removePlayPosListener(listener: (Int) -> Unit) {
        playPosListeners -= listener
    }

    /** Whether episodes are fetched ahead, a setting of the member. */
    fun isAutoPreload(): Boolean = MMKV.defaultMMKV().decodeBool("auto_preload_episode", false)

    /**
     * Plays an episode on the current line; with playFinish it starts again even when that episode
     * is already playing. False when the video has no such episode.
     */
    fun startPlay(episodePos: Int, playFinish: Boolean): Boolean {
        val lines = VideoLineUtils.getLines(detail(), episodePos)
        // Wraps an index that is out of range to 0; with 2 lines, a retry that reaches index 2
        // comes back to the first line.
        if (lineIndex >= lines.size) lineIndex = 0
        // Returns false when the line or episode does not exist, and nothing changes.
        val episode = lines.getOrNull(lineIndex)?.episodes?.getOrNull(episodePos) ?: return false
        // A finished download wins over the line's address; no URL at all also returns false.
        val url = getCachedUrl(episode) ?: episode.url ?: return false
        // A call for the URL already playing is skipped unless playFinish forces it; a paused
        // video with the same URL is started again.
        if (url == currentUrl && !playFinish && videoView.isPlaying) return false
        val changed = playerPos != episodePos
        playerPos = episodePos
        currentUrl = url
        mLastLookVideo = LastLookVideo(detail().videoId.toString(), episodePos, 0, System.currentTimeMillis())
        videoView.setUrl(url, null)
        videoView.start()
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        // With playerPos 3, startPlay(3, false) on a paused video tells no one, while startPlay(4,
        // false) tells every listener 4.
        if (changed || playFinish) playPosListeners.toList().forEach { it(episodePos) }
        return true
    }

    /** Plays the current episode again from its start. */
    fun restart(showControlView: Boolean) {
        // Does nothing before the first successful startPlay.
        if (currentUrl != null) videoView.replay(true)
    }

    /** Plays the current episode again on the next line, at most once per line check of 3 seconds. */
    fun retry() {
        // A retry within 3000 ms of the last line switch is dropped, so one switch happens per
        // burst of errors.
        if (SystemClock.uptimeMillis() - lineSwitchedAt < 3000) return
        lineSwitchedAt = SystemClock.uptimeMillis()
        // Moves to the next line for the same episode; startPlay wraps the index and forces the
        // replay even if the URL is unchanged.
        lineIndex++
        startPlay(playerPos, true)
    }

    /** A local file or a cast session needs no other line. */
    fun shouldSkipAutoSwitch(): Boolean =
        currentUrl?.startsWith("file:") == true || ClingManager.getInstance().remoteItem != null

    fun showReportDialog(onReport: (reportId: Int) -> Unit) {
        // The report id is the tapped row plus one: 1 for the first reason, 5 for the last.
        val reasons = arrayOf("广告", "色情低俗", "政治敏感", "人身攻击", "其他")
        AlertDialog.Builder(context).setTitle("举报弹幕")
            .setItems(reasons) { _, which -> onReport(which + 1) }
            .show()
    }

    fun pauseForDialog() {
        // Remembers whether the video was playing, so a dialog over a paused video leaves it
        // paused.
        resumeAfterDialog = videoView.isPlaying
        videoView.pause()
    }

    fun resumeAfterDialog() {
        if (resumeAfterDialog) videoView.resume()
        // Cleared after use, so a second resume with no new pause does nothing.
        resumeAfterDialog = false
    }

    /**
     * Brings the play button label back in line with the player's current state.
     */
    fun onActivityResume() = onPlayStateChanged(videoView.currentPlayState)

    fun release() {
        // Drops every position listener; the player itself is not touched.
        playPosListeners.clear()
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        playButton.text = if (playState == VideoView.STATE_PLAYING) "暂停" else "播放"
    }

    override fun onPlayerStateChanged(playerState: Int) {
        fullScreenButton.text = if (playerState == VideoView.PLAYER_FULL_SCREEN) "退出全屏" else "全屏"
    }

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}

    companion object {
        /** The file of a finished download of the episode. */
        @JvmStatic
        fun getCachedUrl(episode: VideoEpisode): String? {
            // Returns null when there is no task for the episode's id, and also for any state
            // other than Finished.
            val task = DownloadManager.getInstance().findTask(episode.downloadTaskId()) ?: return null
            return if (task.state == TaskState.Finished) task.info.file.toURI().toString() else null
        }
    }
}
