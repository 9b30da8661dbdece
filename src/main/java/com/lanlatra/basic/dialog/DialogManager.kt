package com.lanlatra.basic.dialog

import android.app.Activity
import android.app.Dialog
import com.lanlatra.basic.util.getActivity
import java.util.Collections
import java.util.WeakHashMap

/** The app's dialogs that are showing, so that a page can close its own at once. */
object DialogManager {
    /**
     * Weak keys, so a dialog no longer referenced elsewhere drops out without being removed here.
     */
    private val shown = Collections.newSetFromMap(WeakHashMap<Dialog, Boolean>())

    fun add(dialog: Dialog) {
        shown.add(dialog)
    }

    @JvmStatic
    fun dismissAll(activity: Activity) {
        // filter makes a copy, so removing inside the loop does not disturb iteration; only this
        // activity's dialogs close.
        shown.filter { it.context.getActivity() === activity }.forEach {
            it.dismiss()
            shown.remove(it)
        }
    }
}
