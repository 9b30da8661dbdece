package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FocusFansStatusBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.square.bean.SquareRecommendComment
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RecommendApi {

    /**
     * 广场影评列表
     * @param type 类型
     * @param pageIndex 页码
     * @param pageSize 每页数量
     */
    @GET("recommend")
    fun getRecommendVideos(
        @Query("type") type: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<VideoRecommendListBean>>>

    /**
     * 评论点赞
     * @param id 评论id
     * @param type 点赞类型
     */
    @FormUrlEncoded
    @POST("recommend/comment/like")
    fun likeRecommendComment(
        @Field("id") id: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 添加广场影评
     * @param vodId 视频Id
     */
    @FormUrlEncoded
    @POST("recommend/add")
    fun addRecommend(
        @Field("vodId") vodId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Void>>

    /**
     * 关注粉丝
     * @param careid 关注的用户Id
     * @param status 关注状态
     */
    @FormUrlEncoded
    @POST("member/focusfans")
    fun focusFans(
        @Field("memberId") careid: Int,
        @Field("type") status: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 获取关注、粉丝状态
     * @param memberId 用户Id
     */
    @GET("member/focusfansstatus")
    fun getFocusFansStatus(
        @Query("memberId") memberId: Int
    ): Observable<BaseResponse<FocusFansStatusBean>>

    /**
     * 删除影评评论
     * @param id 评论id
     */
    @DELETE("recommend/comment/{id}")
    fun deleteComment(
        @Path("id") id: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 给广场影评点赞
     * @param recommendId 影评id
     * @param likeType 点赞类型
     */
    @FormUrlEncoded
    @POST("recommend/like")
    fun likeRecommend(
        @Field("recommend_id") recommendId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 获取评论的回复列表
     * @param commentId 评论id
     * @param pageIndex 页数
     * @param pageSize 每页数量
     */
    @GET("recommend/commentreplyList")
    fun getCommentReplyList(
        @Query("commentId") commentId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareRecommendCommentReply>>>

    /**
     * 评论回复点赞
     * @param replyId 回复id
     * @param type 点赞类型
     */
    @FormUrlEncoded
    @POST("recommend/commentReply/like")
    fun likeCommentReply(
        @Field("replyId") replyId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 删除评论回复
     */
    @DELETE("recommend/commentReply/{id}")
    fun deleteCommentReply(
        @Path("id") replyId: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 删除影评
     */
    @HTTP(path = "recommend/del", method = "DELETE", hasBody = true)
    @FormUrlEncoded
    fun deleteRecommend(
        @Field("recommend_id") recommendId: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 举报广场影评
     * @param recommendId 影评id
     * @param type 举报类型
     */
    @FormUrlEncoded
    @POST("recommend/report")
    fun reportRecommend(
        @Field("recommend_id") recommendId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 举报评论
     * @param id 评论id
     * @param type 举报类型
     * @param typeCode 评论类型
     */
    @FormUrlEncoded
    @POST("recommend/commentreport")
    fun reportComment(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("typeCode") typeCode: Int
    ): Observable<BaseResponse<Void>>

    /**
     * 获取一级评论列表
     * @param recommentId 广场影评Id
     * @param pageIndex 页码
     * @param pageSize 每页数量
     */
    @GET("recommend/commentList")
    fun getRecommendCommentList(
        @Query("recommentId") recommentId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareRecommendComment>>>

}
