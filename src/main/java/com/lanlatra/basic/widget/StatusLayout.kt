/*
 * FrameLayout that holds a page's content beside three state views and shows them one at a time by
 * switching visibility. showContent hides the state views and shows every other child.
 * createStatusLayout puts a new layout into a view's slot in its parent and moves the view inside
 * it. A tap on the error view runs the listener given to setRetryOnClickListener.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Holds a page's content and shows, in its place, a loading spinner, an error text whose tap
 * retries, or an empty text.
 */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val loadingView = ProgressBar(context)
    private val errorView = TextView(context).apply {
        text = "加载失败，点击重试"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
    }
    private val emptyView = TextView(context).apply {
        text = "暂无内容"
        gravity = Gravity.CENTER
    }
    /**
     * These three children are the state views; every other child counts as content.
     */
    private val stateViews = listOf<View>(loadingView, errorView, emptyView)

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts in the content state, so the state views stay hidden until one is asked for.
        showContent()
    }

    /**
     * A null state shows every child not in stateViews and hides the state views. Otherwise only
     * the given child shows, which hides the content too.
     */
    private fun show(state: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = when {
                child === state -> VISIBLE
                state == null && child !in stateViews -> VISIBLE
                else -> GONE
            }
        }
    }

    fun showLoading() = show(loadingView)

    fun showContent() = show(null)

    @JvmOverloads
    fun showError(error: Any? = null) = show(errorView)

    fun showEmpty() = show(emptyView)

    fun setRetryOnClickListener(listener: (View) -> Unit) = errorView.setOnClickListener(listener)

    companion object {
        /** Puts a StatusLayout in the view's place and the view in it. */
        @JvmStatic
        fun createStatusLayout(content: View): StatusLayout {
            // The content must already sit in a ViewGroup, or this cast throws.
            val parent = content.parent as android.view.ViewGroup
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            // The index and layout params are read before removal, so the new layout takes the
            // content's old slot and sizing while the content fills the layout.
            parent.removeView(content)
            return StatusLayout(content.context).apply {
                addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                parent.addView(this, index, params)
            }
        }
    }
}
