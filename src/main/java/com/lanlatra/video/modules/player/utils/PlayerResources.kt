/*
 * Counts audio focus holders across detail pages. The first acquire requests music focus, and the
 * release that brings the count back to zero abandons it.
 */
package com.lanlatra.video.modules.player.utils

import android.content.Context
import android.media.AudioManager
import com.lanlatra.basic.app.App

/** The audio focus that detail pages hold while open, counted over the pages. */
object PlayerResources {
    private var holders = 0
    private val audio get() = App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val listener = AudioManager.OnAudioFocusChangeListener {}

    @Suppress("DEPRECATION")
    fun acquire() {
        // Post-increment, so focus is requested only on the step from 0 to 1. For example, two
        // acquires leave holders at 2 with a single request made.
        if (holders++ == 0) audio.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    @Suppress("DEPRECATION")
    fun release() {
        // A release at 0 does nothing, so the count never goes negative.
        if (holders > 0 && --holders == 0) audio.abandonAudioFocus(listener)
    }
}
