package com.lanlatra.widget_lib.level

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A member's medal: its name and level, with the experience towards the next level. */
class MedalLevelViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setData(level: Int, exp: Int, name: String?) {
        text = "${name.orEmpty()} Lv.$level"
        // exp appears only in the content description, not in the text. A null name gives " Lv.3".
        contentDescription = "$text ($exp)"
    }
}
