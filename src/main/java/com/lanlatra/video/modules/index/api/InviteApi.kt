/*
 * Declares Retrofit GET endpoints for the invite feature: the score award list, a device's paged
 * invite records and the invite rule, each returned as an Observable of BaseResponse.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.InviteRecordBean
import com.lanlatra.video.modules.index.bean2.InviteRuleBean
import com.lanlatra.video.modules.index.bean2.ScoreAwardBean

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * getInviteRecords pages with pageIndex and pageSize query parameters for the given device.
 * getScoreAwards takes no arguments and requests a static .json path, yet still receives a paged
 * BasePageBean.
 */
interface InviteApi {

    /**
     * 分数奖励列表
     */
    @GET("promotion/score_award.json")
    fun getScoreAwards(): Observable<BaseResponse<BasePageBean<ScoreAwardBean>>>

    /**
     * 获取邀请好友列表
     */
    @GET("device/invitelist")
    fun getInviteRecords(
        @Query("device") device: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<InviteRecordBean>>>

    /**
     * 获取邀请好友规则
     */
    @GET("device/rule")
    fun getInviteRule(): Observable<BaseResponse<InviteRuleBean>>
}
