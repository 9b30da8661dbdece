package app.video.format

import com.lanlatra.bean2.VideoRecommendListBean

/**
 * A null remark shows as an empty string, never null.
 */
object VideoTextFormatter {
    /** How far a video has come: its update remark. */
    @JvmStatic
    fun formatUpdateCount(video: VideoRecommendListBean.Video): String = video.remarks.orEmpty()
}
