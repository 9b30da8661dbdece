package com.lanlatra.video.search.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.bean2.VideoRecommendListBean

/** What the search square asks of its presenter. */
interface SearchPresenter {
    /**
     * The Boolean reports success; on failure the page passed is empty.
     */
    fun loadSearchResults(page: Int, pageSize: Int, text: String, callback: (Boolean, BasePageBean<VideoRecommendListBean>) -> Unit)

    fun updateLikeStatus(id: Int, status: Int)

    /** Reports an item: action 1 too many similar ones, 2 poor quality. */
    fun performMenuAction(id: Int, action: Int, callback: () -> Unit)

    fun deleteSquareItem(id: Int, callback: () -> Unit)
}
