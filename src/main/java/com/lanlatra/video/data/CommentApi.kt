/*
 * Declares the comment operations as callback calls: each method hands its result to an RxJava
 * Observer, wrapped in BaseResponse, instead of returning it. List calls take a page index and
 * size and deliver a BasePageBean page. Calls that only change state deliver BaseResponse<Void>,
 * so the observer learns success or failure but gets no body. Host, threading and lifecycle are
 * left to the implementing class.
 */
package com.lanlatra.video.data

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentMemberInfo
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.bean2.CommentVideoBean
import com.lanlatra.video.modules.player.bean2.UserComment
import io.reactivex.rxjava3.core.Observer

interface CommentApi {

    /**
     * 获取视频网友评论列表
     */
    fun getVideoComments(
        videoId: Int,
        pageIndex: Int,
        pageSize: Int,
        sort: String,
        observer: Observer<BaseResponse<BasePageBean<Comment>>>
    )

    /**
     * 获取评论信息
     */
    fun getComment(
        id: Int,
        observer: Observer<BaseResponse<Comment>>
    )

    /**
     * 添加评论或回复
     */
    fun addComment(
        id: Int?,
        toId: Int?,
        content: String,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * replyComment carries the whole parent Comment as well as its id, unlike addComment, whose id
     * and toId are both nullable.
     */
    fun replyComment(
        id: Int,
        type: Int,
        content: String,
        comment: Comment,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * 举报评论
     */
    fun reportComment(
        id: Int,
        type: Int,
        content: String,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * 点赞取消点赞
     */
    fun likeComment(
        id: Int,
        type: Int,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * 删除评论
     */
    fun deleteComment(id: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 喜欢取消喜欢
     */
    fun cancelLike(id: Int, observer: Observer<BaseResponse<Void>>)

    fun dislikeComment(
        id: Int,
        type: Int,
        content: String,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * addCommentView is the only method here without an observer, so a caller cannot learn whether
     * the view was recorded.
     */
    fun addCommentView(id: Int, type: Int)

    fun getCommentMemberInfo(
        id: Int,
        observer: Observer<BaseResponse<CommentMemberInfo>>
    )

    /**
     * getCommentReplies takes lastId as well as pageIndex and pageSize, and callers must supply
     * all three.
     */
    fun getCommentReplies(
        id: Int,
        lastId: Int,
        pageIndex: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<CommentReply>>>
    )

    fun getUserComments(
        memberId: Int,
        pageIndex: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<UserComment>>>
    )

    fun getCommentVideo(id: Int, observer: Observer<BaseResponse<CommentVideoBean>>)
}
