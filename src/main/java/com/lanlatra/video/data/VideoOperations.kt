/*
 * Declares video actions as Unit-returning calls; only the two load methods and loadActorInfo hand
 * back a value, through an optional callback that may be null. The last five methods have default
 * bodies that forward their arguments unchanged to other members of this interface, so an
 * implementer gets them without overriding.
 */
package com.lanlatra.video.data

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules.player.bean2.ActorVideo

interface VideoOperations {

    /**
     * 加载视频详情
     */
    fun loadVideoDetail(id: String, historyId: String?, callback: ((value: VideoDetail) -> Unit)?)

    /**
     * Delivers only the page body, not the BaseResponse around it, and only when callback is
     * non-null.
     */
    fun loadActorVideos(memberId: Int, pageIndex: Int, pageSize: Int, callback: ((value: BasePageBean<ActorVideo>) -> Unit)?)

    /**
     * Loads the video detail again, reporting the view from the given source.
     */
    fun fetchVideoDetail(vodId: String, from: String?)

    fun deleteVideoLikes(ids: String)

    fun setVideoTop(videoId: Int, top: Boolean)

    fun loadFeedbackTypes()

    /**
     * recommendFrom is passed as a string, not a number.
     */
    fun loadRecommendVideos(lastVideoId: Int, type: Int, recommendFrom: String?)

    fun runWithAdUnlock(time: Int, source: Int, completed: () -> Unit)

    fun clearCache()

    fun updateWatchState(vodId: Int, status: Int)

    /**
     * notifyView tells whether the view hears the outcome.
     */
    fun postVideoLike(
        vodId: Int, playLine: Int, serial: Int, duration: Long, notifyView: Boolean
    )

    fun submitFeedback(content: String, type: Int, vodId: Int, text: String?)

    fun loadActorInfo(memberId: Int, callback: ((value: ActorInfo) -> Unit)?)

    /**
     * addLike forwards all five arguments in the same order to postVideoLike, so overriding
     * postVideoLike changes addLike too.
     */
    fun addLike(vodId: Int, playLine: Int, serial: Int, duration: Long, notifyView: Boolean) =
        postVideoLike(vodId, playLine, serial, duration, notifyView)

    fun cancelLike(ids: String) = deleteVideoLikes(ids)

    fun follow(videoId: Int, top: Boolean) = setVideoTop(videoId, top)

    fun addCollect(vodId: Int, status: Int) = updateWatchState(vodId, status)

    fun reportShare() = clearCache()
}
