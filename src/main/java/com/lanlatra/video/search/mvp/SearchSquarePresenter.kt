/*
 * Connects the search square's view to SearchModel, which createModel supplies to BasePresenter.
 * Every request uses createObserver with showLoading off, and each method turns the model's answer
 * into the view's plain callbacks.
 */
package com.lanlatra.video.search.mvp

import android.content.Context
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.bean2.VideoRecommendListBean

/** The search square's presenter over the search model; callbacks run only while the page lives. */
class SearchSquarePresenter(context: Context) : BasePresenter<SearchApi, Any>(context), SearchPresenter {

    override fun createModel(): SearchApi = SearchModel()

    override fun loadSearchResults(
        page: Int,
        pageSize: Int,
        text: String,
        callback: (Boolean, BasePageBean<VideoRecommendListBean>) -> Unit
    ) {
        // Reports true with the page only when the code is 200 and data is non-null. Any other
        // code, null data or an error gives false with an empty BasePageBean.
        getModel().searchVideoList(page, pageSize, text, createObserver(onNext = {
            if (it.code == 200 && it.data != null) callback(true, it.data) else callback(false, BasePageBean())
        }, onError = {
            callback(false, BasePageBean())
        }, showLoading = false))
    }

    override fun updateLikeStatus(id: Int, status: Int) {
        // isVideo is false, so the model uses likeRecommend; nothing is called back.
        getModel().updateLikeStatus(id, status, false, createObserver(showLoading = false))
    }

    override fun performMenuAction(id: Int, action: Int, callback: () -> Unit) {
        // The menu action number becomes the type of the model's deleteVideo, which the model
        // sends on as a report.
        getModel().deleteVideo(id, action, createObserver(onSuccess = { callback() }, showLoading = false))
    }

    override fun deleteSquareItem(id: Int, callback: () -> Unit) {
        // Only success calls back; a failure leaves the view unchanged.
        getModel().deleteSquareItem(id, createObserver<BaseResponse<Void>>(onSuccess = { callback() }, showLoading = false))
    }
}
