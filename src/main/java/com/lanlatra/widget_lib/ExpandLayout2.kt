package com.lanlatra.widget_lib

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A text shown in its first three lines until tapped, then whole; another tap folds it again. */
class ExpandLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        maxLines = FOLDED_LINES
        // Any other maxLines value than 3 counts as expanded, so a tap folds it back to 3.
        setOnClickListener { maxLines = if (maxLines == FOLDED_LINES) Int.MAX_VALUE else FOLDED_LINES }
    }

    private companion object {
        const val FOLDED_LINES = 3
    }
}
