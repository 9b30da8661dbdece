/*
 * Reads the status bar height in pixels from the system "status_bar_height" dimension. A null
 * context uses the system resources, and a missing dimension gives 0.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.content.res.Resources

object StatusBarUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
