/*
 * Runs each danmaku request against the v2 API base URL through the model's wrapObservable, with
 * no loading indicator, and reports to the view. Loading answers with either the batch or an empty
 * "done" call, sending answers with a success flag and the returned danmaku, and liking and
 * reporting tell the view nothing.
 */
package com.lanlatra.video.data

import android.content.Context
import app.core.mvp.base.model.BaseApiModel
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver

/** The detail page's danmaku presenter. */
class DanmakuPresenter(context: Context) : BasePresenter<BaseApiModel<DanmakuApi>, DanmakuView>(context), DanmakuOperations {

    override fun createModel(): BaseApiModel<DanmakuApi> = object : BaseApiModel<DanmakuApi>() {
        override fun getBaseUrl() = URLConfig.URL_API_V2
    }

    private val api get() = getModel().defaultApi()

    override fun loadDanmaku(timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int) {
        // timeOffset is in milliseconds, and integer division turns 65500 into second 65. A
        // non-200 code, a null or empty list, or an error each end in handleDanmakuInitDone with
        // total 0.
        getModel().wrapObservable(api.getDanmaku(videoId, danmakuIndex, timeOffset / 1000)).subscribe(createObserver(onNext = {
            val list = it.data
            if (it.code == 200 && !list.isNullOrEmpty()) {
                // total is the size of this batch, not a count from the server.
                getView().handleDanmakuReady(list, timeOffset, list.size, videoId, danmakuIndex)
            } else {
                getView().handleDanmakuInitDone(timeOffset, 0, videoId, danmakuIndex)
            }
        }, onError = {
            getView().handleDanmakuInitDone(timeOffset, 0, videoId, danmakuIndex)
        }, showLoading = false))
    }

    override fun likeDanmaku(id: Int, type: Int) {
        getModel().wrapObservable(api.like(id, type)).subscribe(createObserver(showLoading = false))
    }

    override fun sendDanmaku(content: String?, second: Int, videoId: Int, danmakuIndex: Int, color: Int, mode: Int) {
        // Success needs code 200, but data is passed on whatever the code.
        getModel().wrapObservable(api.send(content, second, videoId, danmakuIndex, color, mode)).subscribe(createObserver(onNext = {
            getView().onDanmakuSent(it.code == 200, it.data)
        }, onError = {
            getView().onDanmakuSent(false, null)
        }, showLoading = false))
    }

    override fun reportDanmaku(id: Int, reportId: Int, content: String) {
        getModel().wrapObservable(api.report(id, reportId, content)).subscribe(createObserver(showLoading = false))
    }
}
