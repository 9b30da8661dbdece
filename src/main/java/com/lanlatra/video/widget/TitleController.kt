/*
 * A LinearLayout control component that forms a full-width bar across the top of the player. It
 * holds a back arrow that passes taps to a listener, the video name, and a share button.
 * onPlayStateChanged refreshes the name, and onPlayerStateChanged shows the share button only in
 * full screen. The hosting VideoDetailActivity is found again from the view's context each time it
 * is needed, and it supplies the detail, plays other episodes and shares.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.service.ServiceManager
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.share.api.ShareService
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R

/**
 * The player's title bar: back, the video's name, and in full screen the share entry. After an
 * episode ends it can play the next one (mAutoResumePlayer).
 */
@SuppressLint("ViewConstructor")
class TitleController(private val playerController: PlayerController) : LinearLayout(playerController.context), IControlComponent {
    var mAutoResumePlayer = true
    private var onBackPressedListener: (() -> Unit)? = null
    /**
     * Tapping the arrow does nothing until setOnBackPressedListener has stored a listener.
     */
    private val back = TextView(context).apply {
        text = "‹"
        textSize = 22f
        setTextColor(Color.WHITE)
        setPadding(24, 0, 24, 0)
        setOnClickListener { onBackPressedListener?.invoke() }
    }
    private val titleText = TextView(context).apply { setTextColor(Color.WHITE) }
    private var onSharePlatform: ((SharePlatform) -> Unit)? = null
    /**
     * The share button starts hidden, and a tap asks the activity to share.
     */
    private val share = TextView(context).apply {
        text = "分享"
        setTextColor(Color.WHITE)
        setPadding(24, 0, 24, 0)
        visibility = View.GONE
        setOnClickListener { activity.shareVideo() }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        addView(back)
        // A zero width with weight 1 lets the title fill all the space between back and share.
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(share)
    }

    /**
     * This is a getter, not a cached field, so the activity is resolved from the context on every
     * read.
     */
    private val activity get() = ContextUtils.getActivityByContext(context, VideoDetailActivity::class.java)

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressedListener = listener
    }

    /** Plays the episode after the current one; false when it was the last. */
    fun playNext(): Boolean {
        val next = playerController.playerPos + 1
        // The count comes from the first line only. A missing detail, no lines or an empty list
        // gives 0, so nothing plays. Example: playerPos 4 with 6 episodes plays index 5, while
        // playerPos 5 returns false.
        val count = activity.getDetail()?.lines?.firstOrNull()?.episodeCount ?: 0
        if (next >= count) return false
        activity.play(next, true)
        return true
    }

    fun setOnSharePlatformListener(listener: (SharePlatform) -> Unit) {
        onSharePlatform = listener
    }

    /** The share panel over the player in full screen; a platform goes to the listener. */
    fun showSharePanel() {
        // The listener is taken with !!, so this throws unless setOnSharePlatformListener ran
        // first. A missing service skips the call before that point.
        ServiceManager.get(ShareService::class.java)
            ?.showSharePanel(context, onSharePlatform!!, R.raw.thirty_share_platform_full_popularize)
    }

    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        // The name is re-read on every play state change, and it is left empty while no detail is
        // loaded.
        titleText.text = activity.getDetail()?.video?.name
    }

    override fun onPlayerStateChanged(playerState: Int) {
        share.visibility = if (playerState == VideoView.PLAYER_FULL_SCREEN) View.VISIBLE else View.GONE
    }

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
