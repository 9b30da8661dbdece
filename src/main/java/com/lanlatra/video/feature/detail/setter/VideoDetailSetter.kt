package com.lanlatra.video.feature.detail.setter

import androidx.fragment.app.Fragment
import com.lanlatra.bean2.IVideoDetail

/** A panel of the detail page that shows the video it is given. */
interface VideoDetailSetter {
    val fragment: Fragment

    fun onVideoDetail(detail: IVideoDetail)

    /**
     * Optional; the empty default ignores the switch.
     */
    fun onDanmakuSwitch(open: Boolean) {}
}
