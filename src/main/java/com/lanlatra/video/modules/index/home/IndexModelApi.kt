/*
 * No request returns a value: each result reaches the Observer passed last, so a caller reacts in
 * that observer's callbacks. Every answer except one comes wrapped in BaseResponse;
 * getIndexHomeData hands its Observer an IndexHomeData directly. Paged lists arrive as
 * BasePageBean. followVideo and deleteVideoLike carry BaseResponse<Void>, so only the response
 * itself tells whether they succeeded.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.AdActivity
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.QueryUpdateStateBean
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters
import io.reactivex.rxjava3.core.Observer

/** The home screens' requests; IndexModel makes them. */
interface IndexModelApi {
    fun getChannels(from: String, observer: Observer<BaseResponse<List<ClassType>>>)
    /**
     * Unlike the other requests, the observer gets the home data itself, so no response code
     * reaches it to check.
     */
    fun getIndexHomeData(page: Int, pageSize: Int, observer: Observer<IndexHomeData>)
    fun getHomeRecommendVideos(createdAt: String, page: Int, pageSize: Int, observer: Observer<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>)
    fun getAppUpdate(observer: Observer<BaseResponse<UpdateBean>>)
    fun followVideo(videoId: Int, episodeId: Int, observer: Observer<BaseResponse<Void>>)
    fun getAdActivities(observer: Observer<BaseResponse<List<AdActivity>>>)
    fun getRankVideos(rankType: Int, type: Int, page: Int, code: Int, observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>)
    fun reportActivity(activityId: Int, observer: Observer<BaseResponse<ActivityReportResult>>)
    fun getHomeRecommend(observer: Observer<BaseResponse<IndexHomeRecommendData>>)
    fun deleteVideoLike(likeId: Int, observer: Observer<BaseResponse<Void>>)
    /**
     * Each filter is a nullable String, while page and src must always be given as ints.
     */
    fun searchVideos(
        classId: String?, area: String?, language: String?, type: String?, year: String?, mode: String?,
        videoId: String?, page: Int, src: Int, observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    )
    fun getPopularizeInfo(observer: Observer<BaseResponse<PopularizeInfo>>)
    fun queryUpdateState(version: Int, type: Int, newDevice: String, oldDevice: String, observer: Observer<BaseResponse<QueryUpdateStateBean>>)
    /**
     * sourceId is the only nullable number among these requests; every other numeric parameter is
     * required.
     */
    fun getVideoByType(type: Int, sourceId: Int?, page: Int, src: Int, observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>)
    /**
     * The answer is a VideoLike, the same type that HomeChildView.updateLikeState receives.
     */
    fun likeVideo(videoId: Int, episodeId: Int, userId: Int, source: Long, like: Boolean, observer: Observer<BaseResponse<VideoLike>>)
    fun getVideoStoreFilters(observer: Observer<BaseResponse<VideoStoreFilters>>)
    fun getAllClassTypes(observer: Observer<BaseResponse<List<ClassType>>>)
    fun getSearchRecommends(observer: Observer<BaseResponse<BasePageBean<SearchRecommend>>>)
}
