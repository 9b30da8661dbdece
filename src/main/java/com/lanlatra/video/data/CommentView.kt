/*
 * Declares the comment and reply actions a screen can request: paging comment and reply lists,
 * posting and replying, liking, unliking and disliking, reporting and deleting. The interface
 * holds no state, so each implementer decides how a call reaches the server and how results come
 * back.
 */
package com.lanlatra.video.data

import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.bean2.CommentReplyMore

interface CommentView {

    fun deleteComment(commentId: Int)

    fun reportReply(commentId: Int, replyId: Int, reason: String)

    fun getCommentReplyList(commentId: Int, page: Int, pageSize: Int, order: Int = 1)

    fun likeComment(commentId: Int)

    fun onReplyPosted(reply: CommentReply)

    fun loadMoreReply(more: CommentReplyMore, position: Int)

    fun reportComment(videoId: Int, commentId: Int, type: Int, reason: String)

    /**
     * Unlike the other posting methods, videoId and replyId are both nullable here, so a caller
     * may pass either one or neither.
     */
    fun postComment(videoId: Int?, replyId: Int?, content: String)

    fun getCommentList(videoId: Int, page: Int, pageSize: Int)

    fun postCommentReply(commentId: Int, replyId: Int, content: String)

    fun deleteReply(commentId: Int, replyId: Int)

    fun unlikeComment(commentId: Int)

    /**
     * One method covers both liking a reply and undoing that like; omitting cancel gives a plain
     * like.
     */
    fun replyLike(commentId: Int, replyId: Int, cancel: Boolean = false)

    fun replyComment(videoId: Int, commentId: Int, content: String, comment: Comment)

    fun dislikeComment(commentId: Int)

}
