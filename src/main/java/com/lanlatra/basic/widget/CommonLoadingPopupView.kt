/*
 * White full-size overlay with a centred spinner and an optional text line below it.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A full-size overlay with a spinner and an optional text; it swallows touches below it. */
class CommonLoadingPopupView(context: Context) : FrameLayout(context) {
    private val textView = TextView(context)

    init {
        // Being clickable makes the overlay consume touches, so taps never reach the views beneath
        // it.
        isClickable = true
        setBackgroundColor(Color.WHITE)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ProgressBar(context))
            addView(textView)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLoadingText(text: CharSequence?) {
        textView.text = text
        // Hiding the text view for null or empty text leaves the spinner centred with no blank
        // line under it.
        textView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
