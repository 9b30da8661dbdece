/*
 * A dialog pinned to the top of the window at offset top, holding a white vertical list. Each
 * added item becomes a text row with its icon on the left, and every row's click goes to the one
 * listener with the row view and its item.
 */
package com.lanlatra.basic.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A menu of actions shown from the given height of the screen down. */
class ActionMenuDialog(context: Context, private val top: Int) : BaseDialog(context) {
    private val menu = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    private var onItemClick: ((View, MenuItem) -> Unit)? = null

    class MenuItem {
        var title: String? = null
        var iconResId = 0
        private var id = View.NO_ID

        fun setId(id: Int) {
            this.id = id
        }

        fun getId() = id
    }

    init {
        setContentView(menu)
        // With top gravity, y counts down from the top of the window, so top is that distance in
        // pixels.
        window!!.setGravity(Gravity.TOP)
        window!!.attributes = window!!.attributes.apply { y = top }
    }

    fun addItem(item: MenuItem) {
        menu.addView(TextView(context).apply {
            id = item.getId()
            text = item.title
            compoundDrawablePadding = 16
            setPadding(32, 24, 32, 24)
            setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0)
            // The listener is read at click time, so it may be set before or after the items are
            // added.
            setOnClickListener { onItemClick?.invoke(it, item) }
        })
    }

    fun setOnItemClick(listener: (View, MenuItem) -> Unit) {
        onItemClick = listener
    }
}
