package com.lanlatra.video.data

import com.lanlatra.bean2.FeedbackType
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.player.bean2.RecommendVideo

/**
 * What PlayerPresenter tells its view. The presenter's calls forward to the names the detail page
 * overrides; every member has a body, so a page overrides only what it shows.
 */
interface PlayerView {
    fun onDetailReceived(success: Boolean, detail: VideoDetail?) {}
    fun onAddLikeResult(success: Boolean, like: VideoLike?) {}
    fun onCancelLikeResult(success: Boolean) {}
    fun onFollowResult(success: Boolean, followed: Boolean) {}
    fun onPlayStateChanged(success: Boolean, count: Int) {}
    fun onRequestFailed(e: Throwable?, tag: Any?) {}
    fun onRecommendVideo(video: RecommendVideo) {}
    fun onReportVideoAction(success: Boolean, e: Throwable?) {}
    fun onFeedbackTypes(types: List<FeedbackType>) {}
    fun onFreeAdTime(success: Boolean) {}

    /**
     * These forward to the older names, so a page that overrides onDetailReceived also receives
     * onVideoDetail. A page that overrides a forwarder stops the older name being called.
     */
    fun onVideoDetail(success: Boolean, detail: VideoDetail?) = onDetailReceived(success, detail)
    fun onVideoLiked(success: Boolean, like: VideoLike?) = onAddLikeResult(success, like)
    fun onVideoLikesDeleted(success: Boolean) = onCancelLikeResult(success)
    fun onVideoFavorite(success: Boolean, favorite: Boolean) = onFollowResult(success, favorite)
    /**
     * The watch state arrives at onPlayStateChanged as count.
     */
    fun onWatchStateUpdated(success: Boolean, state: Int) = onPlayStateChanged(success, state)
    /**
     * Errors reach onRequestFailed with a null tag.
     */
    fun showError(e: Throwable) = onRequestFailed(e, null)
}
