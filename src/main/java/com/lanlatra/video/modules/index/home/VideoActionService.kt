package com.lanlatra.video.modules.index.home

import com.lanlatra.video.modules.index.bean2.ActivityReportResult

/**
 * Lifecycle and actions for video screens. Results come back through callbacks or state, not
 * return values.
 */
interface VideoActionService {
    
    fun initialize()
    
    fun release()
    
    fun getSearchRecommends()
    
    fun refreshState()
    
    fun getVideoHistory(
        videoId: Int,
        commentId: Int?,
        praise: Int,
        page: Int
    )
    
    fun setLikeState(
        videoId: Int,
        commentId: Int
    )
    
    fun updateVideoStatus(
        videoId: Int,
        commentId: Int,
        page: Int,
        state: Int
    )
    
    fun getSearchResult(
        province: String,
        type: Int,
        page: Int
    )
    
    fun clearLocalCache()
    
    fun setFollowState(
        windowId: Int,
        videoId: Int
    )
    
    fun likeComment(
        videoId: Int,
        commentId: Int,
        type: Int,
        page: Long,
        liked: Boolean
    )
    
    fun clear()
    
    fun clearData()
    
    /**
     * The callback gets a success flag, plus the result when one exists.
     */
    fun reportActivityResult(
        activityId: Int,
        callback: (Boolean, ActivityReportResult?) -> Unit
    )
    
    /**
     * The callback takes no arguments, so callers learn no outcome from it.
     */
    fun checkAppVersion(
        dataType: Int,
        type: Int,
        versionName: String,
        windowId: String,
        callback: () -> Unit
    )
    
    fun searchVideosByFilters(
        titleIds: String?,
        characters: String?,
        titles: String?,
        subTitles: String?,
        keyword: String?,
        provinces: String?,
        videoIds: String?,
        uid: Int,
        year: Int
    )
    
    fun setDeviceId(deviceId: String)
    
    fun removeFavorite(id: Int)
}
