/*
 * Declares one Retrofit GET for the paged video schedule of a given day and category type, wrapped
 * in BaseResponse and BasePageBean.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.ScheduleVideo

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * day is sent as a plain query string, so its format is set entirely by the caller.
 */
interface ScheduleApi {

    /**
     * 获取排期表
     * @param day 日期
     * @param typeId 分类id
     */
    @GET("video/schedule")
    fun getSchedule(
        @Query("day") day: String,
        @Query("typeId") typeId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<ScheduleVideo>>>
}
