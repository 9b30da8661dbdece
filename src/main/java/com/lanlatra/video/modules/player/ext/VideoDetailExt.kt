package com.lanlatra.video.modules.player.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanlatra.basic.app.App
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.Task
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import java.io.File

/** Puts the video on the page: its name as the title, then block restarts the player. */
fun VideoDetail.applyVideoDetail(activity: VideoDetailActivity, block: () -> Unit) {
    activity.title = name
    // block runs after the title is set.
    block()
}

/** The id of the download task of an episode. */
fun VideoEpisode.downloadTaskId(): String = "${videoId}_$index"

/** The kind of video, which decides how its episodes are laid out: its type id. */
fun VideoDetail.videoType(): Int = typeId

/** Runs block each time the video tells of an update, until owner is destroyed. */
fun IVideoDetail.observeUpdate(owner: LifecycleOwner, block: (IVideoDetail) -> Unit) {
    // Captures the current VideoDetail, so removal hits the same object the listener was added to.
    val video = video
    // block receives this IVideoDetail, not the inner video.
    val listener = Runnable { block(this) }
    video.addUpdateListener(listener)
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) video.removeUpdateListener(listener)
    })
}

/** Rows that change are redrawn in place, without the fade of the default animator. */
fun RecyclerView.fixItemAnimator(owner: LifecycleOwner) {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/** The download of an episode into the app's files. */
fun createDownloadTask(episode: VideoEpisode, title: String?, cover: String?, sourceName: String?): Task {
    val id = episode.downloadTaskId()
    // For example, video 12 episode 3 gives files/download/12_3.mp4; the same episode always maps
    // to the same file.
    val file = File(App.getInstance().filesDir, "download/$id.mp4")
    return Task(id, episode.videoId, title, episode.index, episode.name, episode.url, file.path)
}

fun startDownload(task: Task) = DownloadManager.getInstance().start(task)
