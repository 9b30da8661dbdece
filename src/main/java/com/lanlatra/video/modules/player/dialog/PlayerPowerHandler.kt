/*
 * Shows the six speeds from 0.5x to 2x as a vertical list in a dialog. When the dialog is built, a
 * row is marked selected if its speed equals the video view's speed. Each row gets a click
 * listener that carries the dialog, the row's position, the row itself, the video view and its
 * speed. onSpeedItemClick sets the speed through the control wrapper and moves the mark to the
 * tapped row.
 */
package com.lanlatra.video.modules.player.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.dialog.BaseDialog
import com.lanlatra.video.modules.player.bean.VideoPlayerMultiplyingPrower
import com.lanlatra.video.modules_player.R

/** The player's speed options; the one playing is marked, and choosing one plays at its speed. */
class PlayerPowerHandler(context: Context, videoView: VideoView<*>, private val controlWrapper: ControlWrapper) : BaseDialog(context) {
    private val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        setContentView(options)
        POWERS.forEachIndexed { position, power ->
            val item = TextView(context).apply {
                text = power.name
                gravity = Gravity.CENTER
                setPadding(96, 24, 96, 24)
                setBackgroundResource(R.drawable.bg_episode)
                // Exact float match: a speed of 1.0 selects the 1x row, while a speed that is not
                // in the list leaves no row selected.
                isSelected = power.speed == videoView.speed
            }
            item.setOnClickListener(PlayerClickListener(this, position, item, videoView, power))
            options.addView(item)
        }
    }

    companion object {
        private val POWERS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { VideoPlayerMultiplyingPrower(it) }

        @JvmStatic
        fun onSpeedItemClick(
            host: PlayerPowerHandler, position: Int, view: View, videoView: VideoView<*>,
            power: VideoPlayerMultiplyingPrower, v: View
        ) {
            host.controlWrapper.speed = power.speed
            // Every row is cleared first, so only the tapped view ends up selected.
            for (i in 0 until host.options.childCount) host.options.getChildAt(i).isSelected = false
            view.isSelected = true
        }
    }
}
