package com.lanlatra.basic.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** A dialog without a title, on a transparent window, that the subclass sizes. */
open class BaseDialog(context: Context) : Dialog(context) {
    init {
        // Must come before any content is set, which subclasses do after this init.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun show() {
        super.show()
        // Tracked after showing, so only dialogs really shown are listed.
        DialogManager.add(this)
    }
}
