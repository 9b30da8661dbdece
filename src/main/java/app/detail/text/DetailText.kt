package app.detail.text

import app.video.text.tags
import com.lanlatra.bean2.VideoDetail

/**
 * Null or blank parts are dropped, e.g. (2021, null, 剧集) gives "2021 / 剧集".
 */
fun formatTags(detail: VideoDetail): String = tags(detail.year, detail.area, detail.typeName)

/** "已完结 共N集" for a finished video, else how far it has come. */
fun formatUpdateStatus(detail: VideoDetail): String =
    if (detail.isFinished) "已完结 共${detail.totalEpisodes}集" else detail.remarks.orEmpty()
