/*
 * Retrofit declarations of the detail page's endpoints, each returning an RxJava Observable of the
 * BaseResponse envelope. Reads are GETs with the video or actor id in the path. Writes are
 * form-encoded POSTs with the id in a vodId field, except for the like removal, which is a DELETE.
 * The id is a String for detail, top state and view report, and an Int everywhere else.
 */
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
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The video detail page's requests. */
interface VideoService {
    /**
     * The id is followed by .json, so id 42 requests video/detail/42.json.
     */
    @GET("video/detail/{id}.json")
    fun getDetail(@Path("id") id: String): Observable<BaseResponse<VideoDetail>>

    @GET("video/history/{id}")
    fun getHistory(@Path("id") id: Int): Observable<BaseResponse<VideoHistory>>

    @GET("video/top/{id}")
    fun getVideoTop(@Path("id") id: String): Observable<BaseResponse<VideoTopResult>>

    /**
     * Sends the video id as vodId and the new top state as type; the answer carries no data.
     */
    @FormUrlEncoded
    @POST("video/top")
    fun videoTop(@Field("vodId") id: Int, @Field("type") type: Int): Observable<BaseResponse<Void>>

    @GET("video/candownload/{id}")
    fun getVideoCanDownload(@Path("id") id: Int): Observable<BaseResponse<CanDownload>>

    @GET("video/like/{id}")
    fun getVideoLike(@Path("id") id: Int): Observable<BaseResponse<VideoLike>>

    /**
     * Records a like together with the playback position: line, episode serial and a duration as a
     * Long.
     */
    @FormUrlEncoded
    @POST("videoLikeAdd")
    fun postVideoLike(
        @Field("vodId") vodId: Int,
        @Field("playLine") playLine: Int,
        @Field("serial") serial: Int,
        @Field("duration") duration: Long
    ): Observable<BaseResponse<VideoLike>>

    /**
     * All ids go into the path as a single string, which the caller builds.
     */
    @DELETE("videoLikeDelete/{ids}")
    fun deleteVideoLike(@Path("ids") ids: String): Observable<BaseResponse<Void>>

    @GET("video/watch/{id}")
    fun getVideoWatchInfo(@Path("id") id: Int): Observable<BaseResponse<VideoWatchInfo>>

    @FormUrlEncoded
    @POST("video/watch")
    fun postVideoWatchInfo(@Field("vodId") id: Int, @Field("type") type: Int): Observable<BaseResponse<Void>>

    /**
     * from is nullable, and Retrofit omits a null form field.
     */
    @FormUrlEncoded
    @POST("video/view")
    fun reportVideoView(@Field("vodId") id: String, @Field("from") from: String?): Observable<BaseResponse<Void>>

    @GET("actor/{id}")
    fun getVideoActorInfo(@Path("id") id: Int): Observable<BaseResponse<ActorInfo>>

    /**
     * Paged through the query string; for example, actor/7/videos?pageIndex=1&pageSize=20.
     */
    @GET("actor/{id}/videos")
    fun getActorVideos(
        @Path("id") actorId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<ActorVideo>>>

    @FormUrlEncoded
    @POST("score/consume")
    fun consumeScore(@Field("score") score: Int, @Field("vodId") id: Int): Observable<BaseResponse<Void>>

    /**
     * All four values are path segments; for example, appId a, type 2, last video 42 and size 6
     * give a/recommend/2/42/6.json.
     */
    @GET("{appid}/recommend/{type}/{id}/{size}.json")
    fun getRecommendVideos(
        @Path("appid") appId: String,
        @Path("type") type: Int,
        @Path("id") lastVodId: Int,
        @Path("size") size: Int
    ): Observable<BaseResponse<List<SimpleVideo>>>
}
