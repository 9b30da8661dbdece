/*
 * Main-thread Handler whose posts check the owner's lifecycle state twice: once when posting and
 * again when the work is due. A runnable is neither queued nor run while the owner is below the
 * required state. Each wrapper is tagged with its runnable, which lets remove cancel it.
 */
package com.lanlatra.basic.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Posts to the main thread work that runs only while its owner is alive (or resumed). */
class LifeHandler(private val owner: LifecycleOwner) {
    private val handler = Handler(Looper.getMainLooper())

    private fun isAtLeast(state: Lifecycle.State) = owner.lifecycle.currentState.isAtLeast(state)

    /**
     * Returns false without queueing when the owner is already below the state; otherwise returns
     * postAtTime's result.
     */
    private fun post(runnable: Runnable, delayMillis: Long, state: Lifecycle.State): Boolean {
        if (!isAtLeast(state)) {
            return false
        }
        // The runnable itself serves as the token, so passing the same runnable to remove cancels
        // this wrapper.
        return handler.postAtTime({
            if (isAtLeast(state)) {
                runnable.run()
            }
        }, runnable, SystemClock.uptimeMillis() + delayMillis)
    }

    fun remove(runnable: Runnable) = handler.removeCallbacksAndMessages(runnable)

    /**
     * Every state except DESTROYED is at least INITIALIZED, so here "alive" means not yet
     * destroyed.
     */
    fun postIfAlive(runnable: Runnable): Boolean = post(runnable, 0, Lifecycle.State.INITIALIZED)

    fun postIfResumed(runnable: Runnable): Boolean = post(runnable, 0, Lifecycle.State.RESUMED)

    fun postDelayedIfAlive(runnable: Runnable, delayMillis: Long): Boolean =
        post(runnable, delayMillis, Lifecycle.State.INITIALIZED)
}
