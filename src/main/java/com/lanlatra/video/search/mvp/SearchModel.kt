/*
 * Implements SearchApi by forwarding each call to the service that BaseApiModel builds against the
 * v2 base URL. Each method passes the service's Observable through wrapObservable and subscribes
 * the caller's Observer, so results arrive only through that Observer. Suggestions and new videos
 * are reshaped before they reach the Observer.
 */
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
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import com.lanlatra.video.modules.search.api.SearchApi as SearchService

/** The search requests, made through the search service. */
class SearchModel : SearchApi, BaseApiModel<SearchService>() {

    override fun getBaseUrl(): String = URLConfig.URL_API_V2

    override fun searchVideoList(page: Int, pageSize: Int, text: String, callback: Observer<BaseResponse<BasePageBean<VideoRecommendListBean>>>) =
        wrapObservable(defaultApi().searchRecommendVideos(page, pageSize, text)).subscribe(callback)

    /**
     * isVideo picks the endpoint: likeFilm when true, likeRecommend otherwise.
     */
    override fun updateLikeStatus(id: Int, status: Int, isVideo: Boolean, callback: Observer<BaseResponse<Void>>) =
        wrapObservable(if (isVideo) defaultApi().likeFilm(id, status) else defaultApi().likeRecommend(id, status)).subscribe(callback)

    /**
     * Always calls likeFilm, whatever isVideo says.
     */
    override fun updateFavoriteStatus(id: Int, status: Int, isVideo: Boolean, callback: Observer<BaseResponse<Void>>) =
        wrapObservable(defaultApi().likeFilm(id, status)).subscribe(callback)

    override fun searchByKeyword(page: Int, pageSize: Int, keyword: String, status: Int, callback: Observer<BaseResponse<BasePageBean<SearchBean>>>) =
        wrapObservable(defaultApi().searchIndexVideos(page, null, keyword, pageSize, status)).subscribe(callback)

    override fun getClassTypes(callback: Observer<BaseResponse<List<ClassType>>>) =
        wrapObservable(defaultApi().getClassTypes("search")).subscribe(callback)

    /**
     * Asks for page 1 with status 0 and keeps only the page's list, wrapped in a new success
     * response. A null data or list becomes an empty list.
     */
    override fun getSearchSuggestions(text: String, pageSize: Int, callback: Observer<BaseResponse<List<SearchBean>>>) =
        wrapObservable(defaultApi().searchIndexVideos(1, null, text, pageSize, 0)
            .map { BaseResponse.success(it.data?.list.orEmpty()) }).subscribe(callback)

    override fun getSearchRecommend(callback: Observer<BaseResponse<BasePageBean<SearchRecommend>>>) =
        wrapObservable(defaultApi().getSearchRecommend(GlobalConfig.appId)).subscribe(callback)

    /**
     * deviceNo and token are not sent; the request goes to searchFilms with two empty strings.
     */
    override fun getSquareList(page: Int, pageSize: Int, deviceNo: String, token: String, callback: Observer<BaseResponse<BasePageBean<SquareBean>>>) =
        wrapObservable(defaultApi().searchFilms(page, pageSize, "", "")).subscribe(callback)

    /**
     * Makes one day-ranking request per class type, page 1. concatMap runs them one after another,
     * so the answers keep the order of the types: types [A, B] give A's page, then B's. toList
     * waits for every request, so one failure fails the whole call, and an empty type list gives
     * an empty list.
     */
    override fun getNewVideos(classTypes: List<ClassType>, pageSize: Int, callback: Observer<BaseResponse<List<BasePageBean<NewVideoBean>>>>) =
        wrapObservable(Observable.fromIterable(classTypes)
            .concatMap { defaultApi().getRankList(GlobalConfig.appId, it.id, "day", 1) }
            .map { it.data }.toList().map { BaseResponse.success(it as List<BasePageBean<NewVideoBean>>) }.toObservable()).subscribe(callback)

    /**
     * No request is made; the Observer receives an UnsupportedOperationException at once.
     */
    override fun getUnreadCount(callback: Observer<BaseResponse<Int>>) =
        callback.onError(UnsupportedOperationException("the backend has no unread count"))

    /**
     * The type is forwarded to reportRecommend as the kind of report.
     */
    override fun deleteVideo(videoId: Int, type: Int, callback: Observer<BaseResponse<Void>>) =
        wrapObservable(defaultApi().reportRecommend(videoId, type)).subscribe(callback)

    override fun deleteSquareItem(videoId: Int, callback: Observer<BaseResponse<Void>>) =
        wrapObservable(defaultApi().deleteRecommend(videoId)).subscribe(callback)
}
