package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.MemberPageBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The counts of a member's page: fans, follows and score. */
interface MemberApi {
    /**
     * memberId goes as a query parameter; the path is relative to the base URL.
     */
    @GET("member/page")
    fun getMemberPage(@Query("memberId") memberId: Int): Observable<BaseResponse<MemberPageBean>>
}
