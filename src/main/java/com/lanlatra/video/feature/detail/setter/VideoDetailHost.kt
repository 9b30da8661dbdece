package com.lanlatra.video.feature.detail.setter

import com.lanlatra.bean2.IVideoDetail

/** The detail page as its panels see it: the video and the panels that follow it. */
interface VideoDetailHost {
    fun register(setter: VideoDetailSetter)

    /**
     * getVideoDetail returns the same value, so an implementer overrides only this.
     */
    fun getDetail(): IVideoDetail?

    fun getVideoDetail(): IVideoDetail? = getDetail()
}
