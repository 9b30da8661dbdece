/*
 * Full-screen black overlay that appears when playback completes and no next episode starts
 * automatically. onPlayStateChanged hides it on every other state; on completion tryAutoPlayNext
 * asks the title controller to play the next episode and shows a toast either way. A retry button
 * calls replay(true) on the wrapper stored by attach, and both back buttons call onBackPressed on
 * the hosting Activity. onPlayerStateChanged chooses which back button shows and pads for a
 * display cutout in full screen.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.basic.util.showToast
import com.lanlatra.video.modules_player.R

/**
 * 视频播放完成
 */
@SuppressLint("ViewConstructor")
class CompleteVideoComponent(
    private val titleController: TitleController
) : FrameLayout(titleController.context), IControlComponent {

    private var controlWrapper: ControlWrapper? = null

    /**
     * Looked up on each access, so it is only valid after the layout is inflated below.
     */
    private val retry get() = findViewById<View>(R.id.ll_retry)

    private val ivBack: ImageView

    private val ivBack2: ImageView

    init {
        visibility = View.GONE
        // Inflation must precede the retry and back-button lookups that follow.
        LayoutInflater.from(context).inflate(R.layout.layout_complete_video_controller, this, true)
        retry.setOnClickListener {
            controlWrapper?.replay(true)
        }
        // Being clickable, the overlay consumes touches so they do not reach the player views
        // beneath it.
        isClickable = true
        setBackgroundColor(Color.BLACK)
        ivBack = findViewById(R.id.iv_back)
        ivBack2 = findViewById(R.id.iv_back2)

        val listener = OnClickListener {
            // Both back buttons share this listener, which finds the Activity behind the view's
            // context.
            ContextUtils.getActivityByContext(context, Activity::class.java).onBackPressed()
        }

        ivBack.setOnClickListener(listener)


        ivBack2.setOnClickListener(listener)

    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    /**
     * 尝试自动播放下一集
     */
    private fun tryAutoPlayNext(): Boolean {
        // With auto-resume off it returns false and shows no toast, so the completion screen
        // appears.
        if (!titleController.mAutoResumePlayer) {
            return false
        }
        val playNext = titleController.playNext()
        if (playNext) {
            context.showToast("自动为你播放下一集")
        } else {
            context.showToast("已播放完成")
        }
        return playNext
    }

    override fun onPlayStateChanged(playState: Int) {
        // On completion this screen shows only when no next episode starts automatically.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            val playNext = tryAutoPlayNext()
            if (!playNext) {
                visibility = View.VISIBLE
                bringToFront()
            } else {
                visibility = View.GONE
            }
        } else {
            visibility = View.GONE
        }

    }

    override fun setProgress(duration: Int, position: Int) {
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }

    @SuppressLint("SwitchIntDef")
    override fun onPlayerStateChanged(playerState: Int) {
        // While locked, player-state changes are ignored and the buttons and padding stay as they
        // were.
        if (controlWrapper?.isLocked == true) return;
        // Full screen shows the in-frame back button and pads both sides by the cutout height, for
        // example 80 px left and right.
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            ivBack.visibility = View.VISIBLE
            ivBack2.visibility = View.GONE

            // Assumes attach ran first; full screen before attach would throw.
            val controlWrapper = controlWrapper!!
            if (controlWrapper.hasCutout()) {
                val cutoutHeight = controlWrapper.cutoutHeight
                setPadding(cutoutHeight, 0, cutoutHeight, 0)
            } else {
                setPadding(0, 0, 0, 0)
            }
        } else {
            ivBack.visibility = View.GONE
            ivBack2.visibility = View.VISIBLE
            setPadding(0, 0, 0, 0)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {

    }


    override fun getView(): View {
        return this;
    }
}
