package com.lanlatra.video.remote.api.service

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoHistory
import com.lanlatra.bean2.VideoLike
import com.lanlatra.bean2.VideoTopResult
import com.lanlatra.bean2.VideoWatchInfo
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules.player.bean2.ActorVideo
import com.lanlatra.video.modules.player.bean2.CanDownload
import h.a.a.b.g_2
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The video detail page's requests. */
interface VideoService {
    @GET("video/detail/{id}.json")
    fun getDetail(@Path("id") id: String): g_2<BaseResponse<VideoDetail>>

    @GET("video/history/{id}")
    fun getHistory(@Path("id") id: Int): g_2<BaseResponse<VideoHistory>>

    @GET("video/top/{id}")
    fun getVideoTop(@Path("id") id: String): g_2<BaseResponse<VideoTopResult>>

    @FormUrlEncoded
    @POST("video/top")
    fun videoTop(@Field("vodId") id: Int, @Field("type") type: Int): g_2<BaseResponse<Void>>

    @GET("video/candownload/{id}")
    fun getVideoCanDownload(@Path("id") id: Int): g_2<BaseResponse<CanDownload>>

    @GET("video/like/{id}")
    fun getVideoLike(@Path("id") id: Int): g_2<BaseResponse<VideoLike>>

    @FormUrlEncoded
    @POST("videoLikeAdd")
    fun postVideoLike(
        @Field("vodId") vodId: Int,
        @Field("playLine") playLine: Int,
        @Field("serial") serial: Int,
        @Field("duration") duration: Long
    ): g_2<BaseResponse<VideoLike>>

    @DELETE("videoLikeDelete/{ids}")
    fun deleteVideoLike(@Path("ids") ids: String): g_2<BaseResponse<Void>>

    @GET("video/watch/{id}")
    fun getVideoWatchInfo(@Path("id") id: Int): g_2<BaseResponse<VideoWatchInfo>>

    @FormUrlEncoded
    @POST("video/watch")
    fun postVideoWatchInfo(@Field("vodId") id: Int, @Field("type") type: Int): g_2<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("video/view")
    fun reportVideoView(@Field("vodId") id: String, @Field("from") from: String?): g_2<BaseResponse<Void>>

    @GET("actor/{id}")
    fun getVideoActorInfo(@Path("id") id: Int): g_2<BaseResponse<ActorInfo>>

    @GET("actor/{id}/videos")
    fun getActorVideos(
        @Path("id") actorId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): g_2<BaseResponse<BasePageBean<ActorVideo>>>

    @FormUrlEncoded
    @POST("score/consume")
    fun consumeScore(@Field("score") score: Int, @Field("vodId") id: Int): g_2<BaseResponse<Void>>

    @GET("{appid}/recommend/{type}/{id}/{size}.json")
    fun getRecommendVideos(
        @Path("appid") appId: String,
        @Path("type") type: Int,
        @Path("id") lastVodId: Int,
        @Path("size") size: Int
    ): g_2<BaseResponse<List<SimpleVideo>>>
}
