/*
 * Retrofit declarations for feedback: a form post that submits a report, and a GET of the feedback
 * types.
 */
package com.lanlatra.video.remote.api.service

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FeedbackType
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Feedback on the app or on a video. */
interface FeedbackApi {
    /**
     * Form-encoded post. Retrofit leaves the nullable text, memberId and token fields out of the
     * body when they are null. type and vodId are sent as numbers.
     */
    @FormUrlEncoded
    @POST("feedback/submit")
    fun submitFeedback(
        @Field("version") version: String,
        @Field("content") content: String,
        @Field("device") device: String,
        @Field("model") model: String,
        @Field("osVersion") osVersion: String,
        @Field("type") type: Int,
        @Field("vodId") id: Int,
        @Field("text") text: String?,
        @Field("memberId") memberId: Int?,
        @Field("token") token: String?
    ): Observable<BaseResponse<Void>>

    @GET("feedback/types")
    fun getFeedbackTypes(): Observable<BaseResponse<List<FeedbackType>>>
}
