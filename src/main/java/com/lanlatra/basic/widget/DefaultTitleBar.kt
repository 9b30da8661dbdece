/*
 * Title bar with a back button at its start that calls back on the activity behind the view's
 * context.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanlatra.basic.util.getActivity

/** A title bar whose back view goes back from the page's activity. */
class DefaultTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val backView = ImageView(context).apply {
        contentDescription = "返回"
        setPadding(12, 12, 12, 12)
        // The activity is looked up on each tap by unwrapping the context. When none is found, the
        // tap does nothing.
        setOnClickListener { context.getActivity()?.onBackPressed() }
    }

    init {
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
    }
}
