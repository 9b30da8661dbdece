/*
 * Requests of the detail page in callback form. Each method takes an RxJava Observer of a
 * BaseResponse and returns nothing, so results reach the caller only through the Observer it
 * passes. The Void responses carry no data; the Observer only learns whether the request
 * succeeded.
 */
package com.lanlatra.video.data

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FeedbackType
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules.player.bean2.ActorVideo
import com.lanlatra.video.modules.player.bean2.RecommendVideo
import io.reactivex.rxjava3.core.Observer

/** The requests of the video detail page; VideoDataModel makes them. */
interface PlayerApi {
    /**
     * Like getVideoDetail but with an optional completed function that takes the received detail.
     */
    fun getVideoDetailWithHistory(id: String, historyId: String?, completed: ((VideoDetail) -> Unit)?, observer: Observer<BaseResponse<VideoDetail>>)
    fun getVideoDetail(id: String, historyId: String?, observer: Observer<BaseResponse<VideoDetail>>)
    fun getActorInfo(memberId: Int, observer: Observer<BaseResponse<ActorInfo>>)
    /**
     * Paged by index and size; the answer wraps a BasePageBean of the actor's videos.
     */
    fun getActorVideos(actorId: Int, pageIndex: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<ActorVideo>>>)
    /**
     * recommendFrom may be null.
     */
    fun getRecommendVideos(lastVodId: Int, type: Int, recommendFrom: String?, observer: Observer<BaseResponse<RecommendVideo>>)
    fun deleteVideoLike(ids: String, observer: Observer<BaseResponse<Void>>)
    fun postVideoLike(id: Int, favorite: Int, like: Int, device: Long, withAd: Boolean, observer: Observer<BaseResponse<VideoLike>>)
    fun submitFeedback(content: String, type: Int, id: Int, text: String?, observer: Observer<BaseResponse<Void>>)
    fun getFeedbackTypes(observer: Observer<BaseResponse<List<FeedbackType>>>)
    fun setVideoTop(vodId: Int, top: Boolean, observer: Observer<BaseResponse<Void>>)
    fun postWatchInfo(id: Int, type: Int, observer: Observer<BaseResponse<Void>>)
    fun getFreeAdTime(observer: Observer<BaseResponse<FreeAdTime>>)
    fun consumeScore(score: Int, id: Int, observer: Observer<BaseResponse<Void>>)
}
