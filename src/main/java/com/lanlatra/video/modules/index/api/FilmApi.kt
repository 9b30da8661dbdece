package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SquareBean

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Film review square calls. isRefresh is sent as an Int, not a Boolean, so callers pass a numeric
 * flag. likeFilm posts to member/film/like while likeFilmComment posts to comment/like. Both send
 * the like type as a form field named type.
 */
interface FilmApi {

    /**
     * 影评广场列表
     * @param isRefresh 是否刷新
     * @param type 类型
     * @param pageIndex 页码
     * @param pageSize 每页数量
     */
    @GET("film/square")
    fun getFilmSquare(
        @Query("isRefresh") isRefresh: Int,
        @Query("type") type: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareBean>>>

    /**
     * 影评点赞
     * @param filmId 影评id
     * @param likeType 点赞类型
     */
    @FormUrlEncoded
    @POST("member/film/like")
    fun likeFilm(
        @Field("filmId") filmId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 评论点赞
     * @param id 评论id
     * @param type 点赞类型
     */
    @FormUrlEncoded
    @POST("comment/like")
    fun likeFilmComment(
        @Field("id") id: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

}
