/*
 * Retrofit requests for danmaku, each returned as an RxJava Observable of a BaseResponse. The list
 * is a GET with query parameters; like, send and report are form-encoded POSTs.
 */
package com.lanlatra.video.data

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.DanmakuBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The danmaku of an episode, from a second on. */
interface DanmakuApi {
    /**
     * fromSecond is in whole seconds; DanmakuPresenter converts its millisecond offset before
     * calling.
     */
    @GET("danmaku/list")
    fun getDanmaku(@Query("vodId") videoId: Int, @Query("index") index: Int, @Query("from") fromSecond: Int): Observable<BaseResponse<List<DanmakuBean>>>

    @FormUrlEncoded
    @POST("danmaku/like")
    fun like(@Field("id") id: Int, @Field("type") type: Int): Observable<BaseResponse<Void>>

    /**
     * The video and episode go as vodId and index, the same names getDanmaku queries by.
     */
    @FormUrlEncoded
    @POST("danmaku/send")
    fun send(
        @Field("content") content: String?,
        @Field("second") second: Int,
        @Field("vodId") videoId: Int,
        @Field("index") index: Int,
        @Field("color") color: Int,
        @Field("mode") mode: Int
    ): Observable<BaseResponse<DanmakuBean>>

    @FormUrlEncoded
    @POST("danmaku/report")
    fun report(@Field("id") id: Int, @Field("reason") reason: Int, @Field("content") content: String): Observable<BaseResponse<Void>>
}
