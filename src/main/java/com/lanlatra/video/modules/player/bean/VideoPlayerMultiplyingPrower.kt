package com.lanlatra.video.modules.player.bean

/** A playback speed option, such as 1.5 shown as "1.5X". */
class VideoPlayerMultiplyingPrower(val speed: Float) {
    /**
     * Float formatting keeps the decimal: 1f shows as "1.0X" and 2f as "2.0X".
     */
    val name: String get() = "${speed}X"
}
