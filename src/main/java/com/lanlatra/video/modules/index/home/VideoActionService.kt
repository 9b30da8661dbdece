/*
 * Lists actions that take only plain values or a small callback, so callers never handle Rx types
 * or observers.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.video.modules.index.bean2.ActivityReportResult

/**
 * Requests of the home, channel, rank, store and invite screens. Results come back through
 * callbacks or state, not return values.
 */
interface VideoActionService {
    
    fun loadHomeRecommend()
    
    fun loadAllClassTypes()
    
    fun getSearchRecommends()
    
    fun loadVideoStoreFilters()
    
    fun loadVideosByType(
        type: Int,
        categoryId: Int?,
        page: Int,
        pageSize: Int
    )
    
    fun loadIndexHomeData(
        page: Int,
        pageSize: Int
    )
    
    fun loadRankVideos(
        categoryId: Int,
        rankType: Int,
        page: Int,
        pageSize: Int
    )
    
    fun loadHomeRecommendVideos(
        createdAt: String,
        page: Int,
        pageSize: Int
    )
    
    fun checkAppUpdate()
    
    fun followVideo(
        type: Int,
        id: Int
    )
    
    fun likeVideo(
        videoId: Int,
        sourceId: Int,
        type: Int,
        timestamp: Long,
        like: Boolean
    )
    
    fun loadAdActivities()
    
    fun loadPopularizeInfo()
    
    /**
     * The callback receives a success flag and the report result, which may be null.
     */
    fun reportActivityResult(
        activityId: Int,
        callback: (Boolean, ActivityReportResult?) -> Unit
    )
    
    /**
     * The callback takes no arguments, so it can only signal that the check is done.
     */
    fun checkAppVersion(
        dataType: Int,
        type: Int,
        versionName: String,
        windowId: String,
        callback: () -> Unit
    )
    
    /**
     * Every filter is nullable, so callers can leave out any of them. Only the page and page size
     * are required.
     */
    fun searchVideosByFilters(
        keyword: String?,
        category: String?,
        area: String?,
        year: String?,
        language: String?,
        sort: String?,
        status: String?,
        page: Int,
        pageSize: Int
    )
    
    /**
     * The `from` value selects the channel source. In IndexModel, "index" leads to the prefetch
     * and reordered list.
     */
    fun loadChannels(from: String)
    
    fun deleteVideoLike(id: Int)
}
