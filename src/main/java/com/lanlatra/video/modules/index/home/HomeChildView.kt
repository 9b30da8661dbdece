/*
 * Three hooks receive the data: showHomeData, onPopularizeInfoLoaded and onError.
 * showIndexHomeData, showPopularizeInfo and showError pass their argument on to them, so a page
 * that overrides a hook gets both routes. showError always calls onError with null as the second
 * argument. Every other member is an empty default, and most take nullable data, so a page that
 * overrides one must handle null.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.AdActivity
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters

/**
 * What IndexHomePresenter tells the home pages. Every member has a body, so a page overrides
 * only what it shows; the presenter's calls forward to the names the pages override.
 */
interface HomeChildView {
    fun showHomeData(data: IndexHomeData) {}
    fun onPopularizeInfoLoaded(popularizeInfo: PopularizeInfo) {}
    /**
     * HomeFragment overrides this and shows its error state only while no channel has been loaded.
     */
    fun onError(e: Throwable?, o: Any?) {}

    fun showIndexHomeData(data: IndexHomeData) = showHomeData(data)
    fun showPopularizeInfo(info: PopularizeInfo) = onPopularizeInfoLoaded(info)
    fun showError(e: Throwable) = onError(e, null)
    fun showHomeRecommendData(data: IndexHomeRecommendData?) {}
    fun showAdActivities(activities: List<AdActivity>?) {}
    fun showUpdate(update: UpdateBean?) {}
    fun showUpdateError() {}
    fun showVideoStoreFilters(filters: VideoStoreFilters?) {}
    fun showVideoStoreFiltersError() {}
    fun showVideos(videos: BasePageBean<SimpleVideo>?) {}
    fun showSearchRecommends(recommends: BasePageBean<SearchRecommend>?) {}
    /**
     * Here success comes first; updateFavoriteState below takes the id first, so the argument
     * order differs between these similar callbacks.
     */
    fun updateLikeState(success: Boolean, like: VideoLike?) {}
    fun updateFollowState(success: Boolean, id: Int) {}
    fun showHomeRecommend(videos: BasePageBean<HomeRecommendSimpleVideo>?) {}
    fun showHomeRecommendError() {}
    fun showChannelTypes(channels: List<ClassType>?) {}
    /**
     * The id comes before success here, the reverse of updateFollowState.
     */
    fun updateFavoriteState(id: Int, success: Boolean) {}
}
