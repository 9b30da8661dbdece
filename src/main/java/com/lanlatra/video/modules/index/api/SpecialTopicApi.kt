/*
 * Declares Retrofit endpoints for special topics: fetching a topic's videos page by page, checking
 * whether a topic is collected, and updating the collection state through a form-encoded PUT.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getSpecialTopicVideos puts id and page into the path of a static .json resource.
 * updateSpecialTopicCollection takes ids as one string, so the caller must join several ids
 * itself.
 */
interface SpecialTopicApi {

    /**
     * 请求视频专题视频列表
     */
    @GET("special_topic/{id}/{page}.json")
    fun getSpecialTopicVideos(
        @Path("id") id: Int,
        @Path("page") pageIndex: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    /**
     * 获取是否收藏了视频专题
     */
    @GET("specialtopic/iscollection")
    fun isSpecialTopicCollected(
        @Query("id") sid: Int
    ): Observable<BaseResponse<VideoSpecialColl>>

    /**
     * 更新视频专题收藏
     * @param ids 专题id
     * @param type 收藏类型
     */
    @PUT("specialtopic/collection")
    @FormUrlEncoded
    fun updateSpecialTopicCollection(
        @Field("ids") ids: String,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

}
