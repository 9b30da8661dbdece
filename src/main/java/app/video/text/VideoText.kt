package app.video.text

import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.video.modules.player.bean2.ActorVideo

/** The known parts of a video's year, area and type, as "2021 / 大陆 / 剧集". */
fun tags(vararg parts: String?): String = parts.filterNot { it.isNullOrBlank() }.joinToString(" / ")

/**
 * Same order as formatTags: year, area, type, with blanks dropped.
 */
fun ActorVideo.tagText(): String = tags(year, area, typeName)

/**
 * A null remark becomes an empty string.
 */
fun ActorVideo.updateText(): String = remarks.orEmpty()

fun SimpleVideo.tagText(): String = tags(year, area, typeName)

fun SimpleVideo.updateText(): String = remarks.orEmpty()
