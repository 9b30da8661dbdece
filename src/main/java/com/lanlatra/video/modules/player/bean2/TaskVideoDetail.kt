package com.lanlatra.video.modules.player.bean2

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoLine
import com.lanlatra.video.download.Task

/**
 * A downloaded episode shown on the detail page: one line holding its file. The server's detail,
 * once loaded, only replaces what is told about the video.
 */
class TaskVideoDetail(task: Task?) : IVideoDetail {
    /**
     * Only id and name are set; a null task gives id 0 and a null name.
     */
    private var detail: VideoDetail = Gson().fromJson(JsonObject().apply {
        addProperty("id", task?.videoId ?: 0)
        addProperty("name", task?.videoName)
    }, VideoDetail::class.java)
    /**
     * One line named "本地" (local) whose episode URL is the file's file: URI; a null task leaves it
     * with no episodes.
     */
    private val localLines: List<VideoLine> = listOf(Gson().fromJson(JsonObject().apply {
        addProperty("name", "本地")
        add("list", JsonArray().apply {
            if (task != null) add(JsonObject().apply {
                addProperty("name", task.episodeName)
                addProperty("url", task.info.file.toURI().toString())
            })
        })
    }, VideoLine::class.java))

    override fun getVideo(): VideoDetail = detail

    override fun getVideoId(): Int = detail.id

    /**
     * Episodes are attached again on every call, so they follow the id of the latest detail.
     */
    override fun getLines(): List<VideoLine> = localLines.onEach { it.attachEpisodes(detail.id) }

    /**
     * Replaces only the detail; localLines stay, so playback keeps using the local file.
     */
    fun updateDetail(newDetail: VideoDetail) {
        detail = newDetail
    }

    override fun destroy() = detail.destroy()
}
