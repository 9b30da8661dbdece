/*
 * A centred badge text that shows a count capped at "99+".
 */
package com.lanlatra.widget_lib

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A red badge with a count; more than 99 shows "99+". */
class RedDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setCount(count: Int) {
        // Example: 150 shows "99+" and 99 shows "99". Zero and negative counts print as plain
        // numbers.
        text = if (count > 99) "99+" else count.toString()
    }
}
