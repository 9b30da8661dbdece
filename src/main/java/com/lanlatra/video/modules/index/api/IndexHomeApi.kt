package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BaseListBean
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean.DefaultBannerData
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.IndexHomeVideoColumn
import com.lanlatra.video.modules.index.bean2.QueryUpdateStateBean
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 首页相关接口
 */
interface IndexHomeApi {

    /**
     * 添加视频收藏
     */
    @FormUrlEncoded
    @POST("videoLikeAdd")
    fun addVideoLike(
        @Field("vodId") videoId: Int,
        @Field("playLine") playLine: Int,
        @Field("serial") serial: Int,
        @Field("duration") duration: Long
    ): Observable<BaseResponse<VideoLike>>

    /**
     * 查询设备更新状态
     */
    @FormUrlEncoded
    @POST("device/queryUpdateState")
    fun queryUpdateState(
        @Field("appId") appId: Int,
        @Field("memberId") memberId: Int,
        @Field("newDevice") newDevice: String,
        @Field("oldDevice") oldDevice: String
    ): Observable<BaseResponse<QueryUpdateStateBean>>

    /**
     * 注册设备
     */
    @FormUrlEncoded
    @POST("device/registration")
    fun registerDevice(
        @Field("device") device: String,
        @Field("invitCode") invitCode: String?,
        @Field("sign") sign: String,
        @Field("osVersion") osVersion: String,
        @Field("deviceModel") deviceModel: String,
        @Field("ip") ip: String?
    ): Observable<BaseResponse<Void>>

    /**
     * 获取邀请免广告时间
     */
    @GET("device/invitetime")
    fun getFreeAdTime(): Observable<BaseResponse<FreeAdTime>>

    /**
     * 获取推广信息
     */
    @GET("device/invitenumandcode")
    fun getPopularizeInfo(): Observable<BaseResponse<PopularizeInfo>>

    /**
     * 获取搜索推荐列表
     */
    @GET("search/{appId}/reco.json")
    fun getSearchRecommends(
        @Path("appId") appId: String
    ): Observable<BaseResponse<BasePageBean<SearchRecommend>>>

    /**
     * 获取分类列表
     */
    @GET("{appid}/category/{from}.json")
    fun getClassTypes(
        @Path("appid") appId: String,
        @Path("from") from: String
    ): Observable<BaseResponse<List<ClassType>>>

    /**
     * 删除视频收藏
     */
    @DELETE("videoLikeDelete/{ids}")
    fun deleteVideoLikes(@Path("ids") ids: String): Observable<BaseResponse<Void>>

    /**
     * 获取新的首页推荐数据
     */
    @GET("{appid}/index/new.json")
    fun getIndexHomeRecommend(
        @Path("appid") appId: String
    ): Observable<BaseResponse<IndexHomeRecommendData>>

    /**
     * 获取banner
     */
    @GET("{appid}/index/banner/{typeId}.json")
    fun getBanners(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int
    ): Observable<BaseResponse<List<DefaultBannerData>>>

    /**
     * 获取首页栏目列表和对应的视频列表
     */
    @GET("{appid}/index/cloumn/{typeId}.json")
    fun getIndexHomeColumn(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int
    ): Observable<BaseResponse<BaseListBean<IndexHomeVideoColumn>>>

    /**
     * 获取更多某栏目的视频
     */
    @GET("{appid}/index/cloumn/{columnId}/{page}.json")
    fun getColumnVideos(
        @Path("appid") appid: String,
        @Path("columnId") columnId: Int?,
        @Path("page") page: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    /**
     * 获取栏目的分类列表
     */
    @GET("{appid}/index/cloumn/column.json")
    fun getColumnClassTypes(
        @Path("appid") appId: String
    ): Observable<BaseResponse<List<ClassType>>>

    /**
     * 根据筛选条件返回视频库的视频列表
     * @param typeId1 一级分类id
     * @param typeId2 二级分类id
     * @param tagId 筛选标签id
     * @param sortType 排序类型
     * @param region 地区
     * @param year 年份
     * @param endState 连载状态
     * @param pageIndex 页数
     */
    @GET("/videolibrary/v2/{appid}/{typeId}/{typeId2}/{tagId}/{sort}/{region}/{year}/{endState}/{page}.json")
    fun getVideoLibrary(
        @Path("appid") appid: String,
        @Path("typeId") typeId1: String,
        @Path("typeId2") typeId2: String,
        @Path("tagId") tagId: String,
        @Path("sort") sortType: String,
        @Path("region") region: String,
        @Path("year") year: String,
        @Path("endState") endState: String,
        @Path("page") pageIndex: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    /**
     * 获取排行榜分类列表
     */
    @GET("{appid}/rank/category.json")
    fun getRankCategories(
        @Path("appid") appId: String
    ): Observable<BaseResponse<List<ClassType>>>

    /**
     * 获取某分类的排行榜视频
     * @param typeId 分类id
     * @param sort 排序类型
     * @param pageIndex 页数
     */
    @GET("{appid}/rank/{typeId}/{sort}/{page}.json")
    fun getRankVideos(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int,
        @Path("sort") sort: String,
        @Path("page") pageIndex: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    /**
     * 获取视频库的视频筛选数据等
     */
    @GET("{appid}/config/lib-new.json")
    fun getVideoStoreFilters(
        @Path("appid") appId: String
    ): Observable<BaseResponse<VideoStoreFilters>>

    /**
     * 关注或取消关注视频
     */
    @FormUrlEncoded
    @POST("member/follow")
    fun followVod(
        @Field("vodId") videoId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 获取猜你喜欢
     */
    @GET("guesslike")
    fun getGuessLikeVideos(
        @Query("createdAt") createdAt: String?,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>
}
