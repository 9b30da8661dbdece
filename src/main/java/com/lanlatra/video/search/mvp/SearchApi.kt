package com.lanlatra.video.search.mvp

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SquareBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.search.bean.NewVideoBean
import com.lanlatra.video.modules.search.bean.SearchBean

import h.a.a.b.l_2

interface SearchApi {
    /**
     * Results are paged; page numbers start at 1 as used by SearchSquareFragment, and the callback
     * gets one page plus its paging data.
     */
    fun searchVideoList(page: Int, pageSize: Int, text: String, callback: l_2<BaseResponse<BasePageBean<VideoRecommendListBean>>>)
    ///点赞或踩
    fun updateLikeStatus(id:Int,status:Int,isVideo: Boolean, callback: l_2<BaseResponse<Void>>)
    ///收藏
    fun updateFavoriteStatus(id:Int,status:Int,isVideo: Boolean, callback: l_2<BaseResponse<Void>>)

    fun searchByKeyword(
        page: Int,
        pageSize: Int,
        keyword: String,
        status: Int,
        callback: l_2<BaseResponse<BasePageBean<SearchBean>>>
    )

    fun getClassTypes(callback: l_2<BaseResponse<List<ClassType>>>)

    fun getSearchSuggestions(
        text: String,
        pageSize: Int,
        callback: l_2<BaseResponse<List<SearchBean>>>
    )

    fun getSearchRecommend(callback: l_2<BaseResponse<BasePageBean<SearchRecommend>>>)

    /**
     * The square list request carries the device number and token next to the paging values.
     */
    fun getSquareList(
        page: Int,
        pageSize: Int,
        deviceNo: String,
        token: String,
        callback: l_2<BaseResponse<BasePageBean<SquareBean>>>
    )

    /**
     * One page of new videos comes back for each class type passed, limited to pageSize items
     * each.
     */
    fun getNewVideos(
        classTypes: List<ClassType>,
        pageSize: Int,
        callback: l_2<BaseResponse<List<BasePageBean<NewVideoBean>>>>
    )
    ///获取信息未读数量
    fun getUnreadCount(callback: l_2<BaseResponse<Int>>)
    ///删除视频
    fun deleteVideo(videoId:Int,type:Int,callback: l_2<BaseResponse<Void>>)

    /**
     * Unlike deleteVideo, this takes only the item id with no type argument.
     */
    fun deleteSquareItem(videoId:Int,callback: l_2<BaseResponse<Void>>)

}
