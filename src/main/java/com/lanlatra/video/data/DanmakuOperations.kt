/*
 * DanmakuPresenter implements these and answers through DanmakuView.
 */
package com.lanlatra.video.data

/** The detail page's danmaku requests. */
interface DanmakuOperations {
    fun loadDanmaku(timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int)

    fun likeDanmaku(id: Int, type: Int)

    fun sendDanmaku(content: String?, second: Int, videoId: Int, danmakuIndex: Int, color: Int, mode: Int)

    fun reportDanmaku(id: Int, reportId: Int, content: String)
}
