package com.lanlatra.video.search.mvp

import app.core.mvp.base.model.BaseApiModel
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.global.GlobalConfig
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SquareBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.search.bean.NewVideoBean
import com.lanlatra.video.modules.search.bean.SearchBean
import h.a.a.b.g_2
import h.a.a.b.l_2
import com.lanlatra.video.modules.search.api.SearchApi as SearchService

/** The search requests, made through the search service. */
class SearchModel : SearchApi, BaseApiModel<SearchService>() {

    override fun getBaseUrl(): String = URLConfig.URL_API_V2

    override fun searchVideoList(page: Int, pageSize: Int, text: String, callback: l_2<BaseResponse<BasePageBean<VideoRecommendListBean>>>) =
        wrapObservable(defaultApi().searchRecommendVideos(page, pageSize, text)).b(callback)

    override fun updateLikeStatus(id: Int, status: Int, isVideo: Boolean, callback: l_2<BaseResponse<Void>>) =
        wrapObservable(if (isVideo) defaultApi().likeFilm(id, status) else defaultApi().likeRecommend(id, status)).b(callback)

    override fun updateFavoriteStatus(id: Int, status: Int, isVideo: Boolean, callback: l_2<BaseResponse<Void>>) =
        wrapObservable(defaultApi().likeFilm(id, status)).b(callback)

    override fun searchByKeyword(page: Int, pageSize: Int, keyword: String, status: Int, callback: l_2<BaseResponse<BasePageBean<SearchBean>>>) =
        wrapObservable(defaultApi().searchIndexVideos(page, null, keyword, pageSize, status)).b(callback)

    override fun getClassTypes(callback: l_2<BaseResponse<List<ClassType>>>) =
        wrapObservable(defaultApi().getClassTypes("search")).b(callback)

    override fun getSearchSuggestions(text: String, pageSize: Int, callback: l_2<BaseResponse<List<SearchBean>>>) =
        wrapObservable(defaultApi().searchIndexVideos(1, null, text, pageSize, 0)
            .r { BaseResponse.success(it.data?.list.orEmpty()) }).b(callback)

    override fun getSearchRecommend(callback: l_2<BaseResponse<BasePageBean<SearchRecommend>>>) =
        wrapObservable(defaultApi().getSearchRecommend(GlobalConfig.appId)).b(callback)

    override fun getSquareList(page: Int, pageSize: Int, deviceNo: String, token: String, callback: l_2<BaseResponse<BasePageBean<SquareBean>>>) =
        wrapObservable(defaultApi().searchFilms(page, pageSize, "", "")).b(callback)

    override fun getNewVideos(classTypes: List<ClassType>, pageSize: Int, callback: l_2<BaseResponse<List<BasePageBean<NewVideoBean>>>>) =
        wrapObservable(g_2(io.reactivex.rxjava3.core.Observable.fromIterable(classTypes)
            .concatMap { defaultApi().getRankList(GlobalConfig.appId, it.id, "day", 1) }
            .map { it.data }.toList().map { BaseResponse.success(it as List<BasePageBean<NewVideoBean>>) }.toObservable())).b(callback)

    override fun getUnreadCount(callback: l_2<BaseResponse<Int>>) =
        callback.onError(UnsupportedOperationException("the backend has no unread count"))

    override fun deleteVideo(videoId: Int, type: Int, callback: l_2<BaseResponse<Void>>) =
        wrapObservable(defaultApi().reportRecommend(videoId, type)).b(callback)

    override fun deleteSquareItem(videoId: Int, callback: l_2<BaseResponse<Void>>) =
        wrapObservable(defaultApi().deleteRecommend(videoId)).b(callback)
}
