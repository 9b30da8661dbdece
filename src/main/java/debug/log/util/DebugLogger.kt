package debug.log.util

import android.util.Log

/** Logs that only tell developers what happened. */
object DebugLogger {
    @JvmStatic
    fun print(tag: String, msg: String) {
        // Logged at debug level under the caller's tag.
        Log.d(tag, msg)
    }
}
