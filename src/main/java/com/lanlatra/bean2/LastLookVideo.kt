package com.lanlatra.bean2

/** The video, episode and position (ms) watched last, and when. */
class LastLookVideo(val videoId: String, var episodePos: Int, var progress: Long, var lookTime: Long)
