package com.lanlatra.video.modules.player.activity

/** The detail page of a downloaded episode (extra "download_task"): it plays the file, loading nothing. */
class TaskVideoDetailActivity : VideoDetailActivity() {
    /**
     * Always true here: the parent page plays the downloaded file instead of loading the video.
     */
    override fun isTaskMode(): Boolean = true
}
