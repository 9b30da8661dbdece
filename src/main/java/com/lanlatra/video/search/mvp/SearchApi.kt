/*
 * Declares the asynchronous search, recommendation, square-feed and video-action calls, each of
 * which delivers its result through an RxJava Observer of BaseResponse instead of returning a
 * value. Paged queries take a page and pageSize and yield a BasePageBean, and status changes and
 * deletions yield BaseResponse<Void>.
 */
package com.lanlatra.video.search.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SquareBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.search.bean.NewVideoBean
import com.lanlatra.video.modules.search.bean.SearchBean

import io.reactivex.rxjava3.core.Observer

interface SearchApi {
    /**
     * Pages through video results for free text, yielding VideoRecommendListBean pages, unlike
     * searchByKeyword, which yields SearchBean pages.
     */
    fun searchVideoList(page: Int, pageSize: Int, text: String, callback: Observer<BaseResponse<BasePageBean<VideoRecommendListBean>>>)
    ///点赞或踩
    fun updateLikeStatus(id:Int,status:Int,isVideo: Boolean, callback: Observer<BaseResponse<Void>>)
    ///收藏
    fun updateFavoriteStatus(id:Int,status:Int,isVideo: Boolean, callback: Observer<BaseResponse<Void>>)

    fun searchByKeyword(
        page: Int,
        pageSize: Int,
        keyword: String,
        status: Int,
        callback: Observer<BaseResponse<BasePageBean<SearchBean>>>
    )

    fun getClassTypes(callback: Observer<BaseResponse<List<ClassType>>>)

    /**
     * Takes only a pageSize, not a page, and yields a plain list rather than a BasePageBean.
     */
    fun getSearchSuggestions(
        text: String,
        pageSize: Int,
        callback: Observer<BaseResponse<List<SearchBean>>>
    )

    fun getSearchRecommend(callback: Observer<BaseResponse<BasePageBean<SearchRecommend>>>)

    /**
     * The device number and token are passed in by the caller, not taken from the implementation.
     */
    fun getSquareList(
        page: Int,
        pageSize: Int,
        deviceNo: String,
        token: String,
        callback: Observer<BaseResponse<BasePageBean<SquareBean>>>
    )

    /**
     * Takes a list of class types and yields a list of pages rather than one page.
     */
    fun getNewVideos(
        classTypes: List<ClassType>,
        pageSize: Int,
        callback: Observer<BaseResponse<List<BasePageBean<NewVideoBean>>>>
    )
    ///获取信息未读数量
    fun getUnreadCount(callback: Observer<BaseResponse<Int>>)
    ///删除视频
    fun deleteVideo(videoId:Int,type:Int,callback: Observer<BaseResponse<Void>>)

    /**
     * Takes only an id, unlike deleteVideo, which also takes a type.
     */
    fun deleteSquareItem(videoId:Int,callback: Observer<BaseResponse<Void>>)

}
