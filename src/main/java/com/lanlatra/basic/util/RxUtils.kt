package com.lanlatra.basic.util

import h.a.a.b.g_2
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

object RxUtils {
    /** Resubscribes up to times after an error, waiting delayMillis before each try. */
    @JvmStatic
    fun <T : Any> retryWithDelay(source: Observable<T>, times: Int, delayMillis: Long): g_2<T> = g_2(Observable.defer {
        var tries = 0
        source.retryWhen { errors ->
            errors.flatMap { error ->
                if (++tries > times) Observable.error(error)
                else Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            }
        }
    })

    /** Gives value in place of an error. */
    @JvmStatic
    fun <T : Any> orDefault(source: Observable<T>, value: T): g_2<T> = g_2(source.onErrorReturnItem(value))
}

fun <T : Any> Observable<T>.retryWithDelay(times: Int, delayMillis: Long): g_2<T> =
    RxUtils.retryWithDelay(this, times, delayMillis)

fun <T : Any> Observable<T>.errorReturn(value: T): g_2<T> = RxUtils.orDefault(this, value)
