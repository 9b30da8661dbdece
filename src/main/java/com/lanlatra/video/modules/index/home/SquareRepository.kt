/*
 * Serves the film square feed and its like and favorite actions through FilmApi, whose default
 * host is URL_API_V2. Each request is wrapped by wrapObservable and delivered to the caller's
 * observer. The like call targets baseApiUrl, the feed targets squareApiUrl, and the favorite call
 * uses the default host.
 */
package com.lanlatra.video.modules.index.home

import app.core.mvp.base.model.BaseApiModel
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.bean2.SquareBean
import com.lanlatra.video.modules.index.api.FilmApi
import io.reactivex.rxjava3.core.Observer

class SquareRepository: SquareService, BaseApiModel<FilmApi>() {

    override fun getBaseUrl(): String {
        return URLConfig.URL_API_V2
    }

    override fun getApiClass(): Class<FilmApi> {
        return FilmApi::class.java
    }

    override fun setSquareLiked(
        id: Int,
        value: Int,
        liked: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        // Sends the comment id and value to likeFilmComment. The liked flag is not part of the
        // request.
        wrapObservable(
            targetApi(URLConfig.baseApiUrl)
                .likeFilmComment(id, value)).subscribe(observer)
    }

    override fun getSquares(
        id: Int,
        type: String,
        sort: Int,
        status: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareBean>>>
    ) {
        // The id, type, sort and status are passed to getFilmSquare unchanged.
        wrapObservable(
            targetApi(URLConfig.squareApiUrl)
                .getFilmSquare(id, type, sort, status)).subscribe(observer)
    }

    override fun setSquareFavorite(
        id: Int,
        value: Int,
        favorite: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        // Goes through defaultApi, so it uses URL_API_V2. The favorite flag is not sent.
        wrapObservable(defaultApi().likeFilm(id, value)).subscribe(observer)
    }
}
