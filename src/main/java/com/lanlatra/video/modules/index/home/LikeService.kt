/*
 * Declares a typed video-list request and like actions for comments and films, where the liked
 * flags default to false.
 */
package com.lanlatra.video.modules.index.home

interface LikeService {

    fun getVideoListByType(
        animationType: Int,
        episodeId: String?,
        uid: Int,
        videoId: Int
    )

    fun commentLike(
        commentId: Int,
        praise: Int,
        liked: Boolean = false
    )

    fun filmLike(
        videoId: Int,
        type: Int,
        liked: Boolean = false
    )
}
