/*
 * Finds the activity behind a context by unwrapping its ContextWrapper layers.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        // Each wrapper's baseContext is checked in turn. The first context that is not a wrapper
        // ends the search, and the result is null.
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    /** The activity of the context, which must be a T. */
    @JvmStatic
    fun <T : Activity> getActivityByContext(context: Context, cls: Class<T>): T = cls.cast(getActivity(context))!!
}

/**
 * Same lookup as ContextUtils.getActivity, callable on a nullable context.
 */
fun Context?.getActivity(): Activity? = ContextUtils.getActivity(this)
