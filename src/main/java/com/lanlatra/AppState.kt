package com.lanlatra

/** Whether the app is in the background, for what it does on return. */
object AppState {
    /**
     * Volatile so a read on any thread sees the latest stop or return.
     */
    @Volatile
    var isStopped = false
        private set

    @JvmStatic
    fun onStop(stopped: Boolean) {
        isStopped = stopped
    }
}
