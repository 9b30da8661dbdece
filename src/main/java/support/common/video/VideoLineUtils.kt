package support.common.video

import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoLine

/**
 * Lines with no list give an empty result; index 2 keeps only lines with three or more episodes.
 */
object VideoLineUtils {
    /** The lines of a video that have the episode. */
    @JvmStatic
    fun getLines(detail: IVideoDetail, episodeIndex: Int): List<VideoLine> =
        detail.lines.orEmpty().filter { it.episodeCount > episodeIndex }
}
