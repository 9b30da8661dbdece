package com.lanlatra.basic.util

import android.os.SystemClock
import android.view.View

/** This listener, ignoring taps that come within half a second of the last one it took. */
fun View.OnClickListener.toSingleClick(): View.OnClickListener {
    // Each wrapped listener keeps its own last time. Uptime is not moved by wall-clock changes.
    var last = 0L
    return View.OnClickListener {
        val now = SystemClock.uptimeMillis()
        if (now - last >= 500) {
            last = now
            onClick(it)
        }
    }
}
