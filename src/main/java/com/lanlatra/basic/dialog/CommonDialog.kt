/*
 * A dialog showing the dialog_common layout, whose setters fill its title and button texts and set
 * the buttons' click listeners.
 */
package com.lanlatra.basic.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lanlatra.basic.R

/** A question with a yes and a no button. */
class CommonDialog(context: Context?) : BaseDialog(context!!) {
    init {
        // The content is set here so that the lookups in the setters find their views.
        setContentView(R.layout.dialog_common)
    }

    private fun textView(id: Int) = findViewById<TextView>(id)

    fun setTitle(title: String) {
        textView(R.id.tv_dialog_title).text = title
    }

    fun setPositiveText(text: String) {
        textView(R.id.tv_dialog_positive).text = text
    }

    fun setNegativeText(text: String) {
        textView(R.id.tv_dialog_negative).text = text
    }

    /**
     * A click runs only the listener; closing the dialog is up to it.
     */
    fun setOnPositiveClickListener(listener: View.OnClickListener) = textView(R.id.tv_dialog_positive).setOnClickListener(listener)

    fun setOnNegativeClickListener(listener: View.OnClickListener) = textView(R.id.tv_dialog_negative).setOnClickListener(listener)
}
