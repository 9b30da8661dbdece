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
import h.a.a.b.l_2

/** The home screens' requests; IndexModel makes them. */
interface IndexModelApi {
    fun getChannels(from: String, observer: l_2<BaseResponse<List<ClassType>>>)
    fun getIndexHomeData(page: Int, pageSize: Int, observer: l_2<IndexHomeData>)
    fun getHomeRecommendVideos(createdAt: String, page: Int, pageSize: Int, observer: l_2<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>)
    fun getAppUpdate(observer: l_2<BaseResponse<UpdateBean>>)
    fun updateWatchRecord(videoId: Int, episodeId: Int, observer: l_2<BaseResponse<Void>>)
    fun getAdActivities(observer: l_2<BaseResponse<List<AdActivity>>>)
    fun getRankVideos(rankType: Int, type: Int, page: Int, code: Int, observer: l_2<BaseResponse<BasePageBean<SimpleVideo>>>)
    fun reportActivity(activityId: Int, observer: l_2<BaseResponse<ActivityReportResult>>)
    fun getHomeRecommend(observer: l_2<BaseResponse<IndexHomeRecommendData>>)
    fun reportVideoClick(videoId: Int, observer: l_2<BaseResponse<Void>>)
    fun searchVideos(
        classId: String?, area: String?, language: String?, type: String?, year: String?, mode: String?,
        videoId: String?, page: Int, src: Int, observer: l_2<BaseResponse<BasePageBean<SimpleVideo>>>
    )
    fun getPopularizeInfo(observer: l_2<BaseResponse<PopularizeInfo>>)
    fun queryUpdateState(version: Int, type: Int, newDevice: String, oldDevice: String, observer: l_2<BaseResponse<QueryUpdateStateBean>>)
    fun getVideoByType(type: Int, sourceId: Int?, page: Int, src: Int, observer: l_2<BaseResponse<BasePageBean<SimpleVideo>>>)
    fun likeVideo(videoId: Int, episodeId: Int, userId: Int, source: Long, like: Boolean, observer: l_2<BaseResponse<VideoLike>>)
    fun getVideoStoreFilters(observer: l_2<BaseResponse<VideoStoreFilters>>)
    fun getAllClassTypes(observer: l_2<BaseResponse<List<ClassType>>>)
    fun getSearchRecommends(observer: l_2<BaseResponse<BasePageBean<SearchRecommend>>>)
}
