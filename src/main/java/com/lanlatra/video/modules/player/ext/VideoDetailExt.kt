package com.lanlatra.video.modules.player.ext

import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.modules.player.activity.VideoDetailActivity

/** Puts the video on the page: its name as the title, then block restarts the player. */
fun VideoDetail.applyVideoDetail(activity: VideoDetailActivity, block: () -> Unit) {
    activity.title = name
    block()
}

/** The id of the download task of an episode. */
fun VideoEpisode.downloadTaskId(): String = "${videoId}_$index"
