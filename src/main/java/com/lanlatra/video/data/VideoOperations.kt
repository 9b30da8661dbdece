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

    fun loadActorVideos(memberId: Int, pageIndex: Int, pageSize: Int, callback: ((value: BasePageBean<ActorVideo>) -> Unit)?)

    /**
     * Saves which play entry of the video was last watched.
     */
    fun saveVideoHistory(vodId: String, playId: String?)

    fun deleteHistory(ids: String)

    fun setVideoFavorite(videoId: Int, collect: Boolean)

    fun clearWatchHistory()

    /**
     * progress is passed as a string, not a number.
     */
    fun updateHistoryProgress(sourceId: Int, source: Int, progress: String?)

    /**
     * completed runs only after the ad unlock for time in the given source succeeds.
     */
    fun runWithAdUnlock(time: Int, source: Int, completed: () -> Unit)

    fun clearCache()

    fun updateWatchState(vodId: Int, status: Int)

    /**
     * auto marks a report made automatically rather than by a user action.
     */
    fun reportPlayProgress(
        vodId: Int, playId: Int, nodeId: Int, position: Long, auto: Boolean
    )

    fun reportVideoAction(vodId: String, index: Int, urlId: Int, url: String?)

    fun loadActorInfo(memberId: Int, callback: ((value: ActorInfo) -> Unit)?)

    fun addLike(vodId: Int, playId: Int, nodeId: Int, position: Long, auto: Boolean) =
        reportPlayProgress(vodId, playId, nodeId, position, auto)

    fun cancelLike(ids: String) = deleteHistory(ids)

    fun follow(videoId: Int, collect: Boolean) = setVideoFavorite(videoId, collect)

    fun addCollect(vodId: Int, status: Int) = updateWatchState(vodId, status)

    fun reportShare() = clearCache()
}
