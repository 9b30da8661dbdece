/*
 * Retrofit request for one page of the member's watch history against the v2 API base; create
 * builds the service through BaseModel.
 */
package com.lanlatra.video.feature.history.api

import app.base.mvp.model.remote.BaseModel
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.bean2.VideoHistoryDetail
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The member's watch history on the server, newest first. */
interface HistoryApi {
    /**
     * Paging is by page index and page size; the answer wraps a BasePageBean of history entries.
     */
    @GET("member/history")
    fun getHistoryList(@Query("pageIndex") page: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<BasePageBean<VideoHistoryDetail>>>

    companion object {
        fun create(): HistoryApi = BaseModel.create(URLConfig.URL_API_V2, HistoryApi::class.java)
    }
}
