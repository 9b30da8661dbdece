package com.lanlatra.video.data

import com.lanlatra.bean2.DanmakuBean

/** What DanmakuPresenter tells the detail page about danmaku. */
interface DanmakuView {
    /** No danmaku came for the episode at the position. */
    fun handleDanmakuInitDone(timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int)

    /**
     * total equals danmakuList.size; timeOffset is the millisecond position that was asked for.
     */
    fun handleDanmakuReady(danmakuList: List<DanmakuBean>, timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int)

    /**
     * danmakuBean is null after a request error.
     */
    fun onDanmakuSent(isSuccess: Boolean, danmakuBean: DanmakuBean?)
}
