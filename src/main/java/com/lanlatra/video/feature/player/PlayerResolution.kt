package com.lanlatra.video.feature.player

import android.graphics.Point
import com.dueeeke.videoplayer.player.AbstractPlayer

/** The size of the player's picture. */
val AbstractPlayer.videoResolution: Point
    get() = videoSize.let { Point(it[0], it[1]) }
