package app.medal.res

import com.lanlatra.video.modules_index.R

/**
 * Every medal, level and style maps to the same drawable here.
 */
object MedalImages {
    /** The image of a medal at a level in a style; one placeholder medal here. */
    @JvmStatic
    fun of(medalId: Int, level: Int, style: String): Int = R.drawable.ic_medal
}
