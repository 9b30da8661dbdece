/*
 * Declares Retrofit endpoints for update checks, activity reporting and the activity list. Each
 * call yields an Observable wrapping the server's BaseResponse, so callers unwrap its payload
 * after subscribing.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.AdActivity

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the configured base URL.
 * reportActivity sends its three fields as a form-encoded POST body, and the other two calls use
 * GET.
 */
interface ActivityApi {

    /**
     * 获取更新信息
     */
    @GET("checkupdate")
    fun checkUpdate(
        @Query("system") system: Int,
        @Query("version") version: String
    ): Observable<BaseResponse<UpdateBean>>

    /**
     * 活动上报
     * @param activityId 活动id
     * @param device 设备id
     * @param sign 签名
     */
    @FormUrlEncoded
    @POST("activityReport")
    fun reportActivity(
        @Field("activityId") activityId: Int,
        @Field("device") device: String,
        @Field("sign") sign: String
    ): Observable<BaseResponse<ActivityReportResult>>

    /**
     * 获取活动列表
     */
    @GET("activityList")
    fun getActivityList(): Observable<BaseResponse<List<AdActivity>>>

}
