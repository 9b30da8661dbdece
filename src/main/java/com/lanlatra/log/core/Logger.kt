/*
 * Sends error messages to the Android log under the given tag.
 */
package com.lanlatra.log.core

import android.util.Log

object Logger {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
