/*
 * Components that the video player notifies of state changes. StateTextComponent is a full-size
 * white label that shows itself only in a given set of play states. Its subclasses either add a
 * tap action (retry through PlayerController, resume through VideoDetailActivity) or change the
 * text. RemoteComponent and VideoViewComponent have no view and only react to play states: one
 * pauses while a cast is set, the other holds the screen on during playback.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.tencent.mmkv.MMKV
import com.yanbo.lib_screen.manager.ClingManager

/** A text over the player shown in some play states. */
@SuppressLint("ViewConstructor")
open class StateTextComponent(context: Context, text: String, private val shownIn: Set<Int>) :
    TextView(context), IControlComponent {
    /**
     * Set by attach; null until the player attaches this component.
     */
    protected var controlWrapper: ControlWrapper? = null

    init {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        visibility = View.GONE
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        // Any state outside shownIn hides the label, so it shows only while the player stays in
        // one of those states.
        visibility = if (playState in shownIn) View.VISIBLE else View.GONE
        // Lifts the label above views added after it, so it is not covered while shown.
        if (visibility == View.VISIBLE) bringToFront()
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}

/** A failed playback: a tap tries the next line. */
class ErrorComponent(context: Context, playerController: PlayerController) :
    StateTextComponent(context, "播放失败，点击重试", setOf(VideoView.STATE_ERROR)) {
    init {
        // retry moves to the next line, and does nothing within 3 seconds of the last switch.
        setOnClickListener { playerController.retry() }
    }
}

/** Playback held back over mobile data: a tap allows it from now on and plays the held episode. */
class TipComponent(context: Context) :
    StateTextComponent(context, "正在使用移动网络，点击继续播放", setOf(VideoView.STATE_START_ABORT)) {
    init {
        setOnClickListener {
            MMKV.defaultMMKV().encode("not_wifi_auto_play", true)
            val activity = ContextUtils.getActivityByContext(context, VideoDetailActivity::class.java)
            // Plays the activity's current episode position again, passing true, right after the
            // consent flag is written.
            activity.play(activity.playerPosition, true)
        }
    }
}

/** The member's badge over a playing video. */
class VipComponent(context: Context, private val video: () -> VideoDetail?) :
    StateTextComponent(context, "VIP", setOf(VideoView.STATE_PLAYING)) {
    init {
        // Replaces the full-size layout of the base class: the badge wraps its text in the top end
        // corner.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END)
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        // The text is rebuilt on every state change, shown or not, so it follows the current
        // video. A null video or name leaves only the VIP prefix.
        text = "VIP · ${video()?.name.orEmpty()}"
    }
}

/** While a video is cast, the phone does not play it too. */
class RemoteComponent : IControlComponent {
    private var controlWrapper: ControlWrapper? = null

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View? = null

    override fun onPlayStateChanged(playState: Int) {
        // Acts only on entering the playing state while a remote item is set, so local playback is
        // paused as soon as it starts.
        if (playState == VideoView.STATE_PLAYING && ClingManager.getInstance().remoteItem != null) controlWrapper?.pause()
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}

/** Keeps the screen on while the video plays. */
class VideoViewComponent(private val videoView: VideoView<*>) : IControlComponent {
    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView(): View? = null

    override fun onPlayStateChanged(playState: Int) {
        // Any state other than playing, pause included, lets the screen turn off.
        videoView.keepScreenOn = playState == VideoView.STATE_PLAYING
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
