package org.jetbrains.anko

import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Stand-in for Anko's doAsync (not served): runs the task on a background thread. */
class AnkoAsyncContext<T>(val receiver: T)

private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            exceptionHandler?.invoke(e) ?: throw e
        }
    }
}
