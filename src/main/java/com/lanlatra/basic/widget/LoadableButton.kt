package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A button that shows it is busy and takes no taps meanwhile. */
class LoadableButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var idleText: CharSequence? = null

    fun startLoading() {
        // Only the first call saves the text, so a second call doesn't save the busy text as the
        // idle one.
        if (idleText == null) idleText = text
        text = "加载中…"
        isEnabled = false
    }

    fun stopLoading() {
        // Without a prior startLoading, the text stays as it is, but the button is enabled.
        idleText?.let { text = it }
        idleText = null
        isEnabled = true
    }
}
