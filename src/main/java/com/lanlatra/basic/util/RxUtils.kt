package com.lanlatra.basic.util

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

object RxUtils {
    /** Resubscribes up to times after an error, waiting delayMillis before each try. */
    @JvmStatic
    fun <T : Any> retryWithDelay(source: Observable<T>, times: Int, delayMillis: Long): Observable<T> = Observable.defer {
        // The counter lives inside defer, so each subscription counts its own tries from zero.
        var tries = 0
        source.retryWhen { errors ->
            errors.flatMap { error ->
                if (++tries > times) Observable.error(error)
                else Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            }
        }
    }

    /** Gives value in place of an error. */
    @JvmStatic
    fun <T : Any> orDefault(source: Observable<T>, value: T): Observable<T> = source.onErrorReturnItem(value)
}

fun <T : Any> Observable<T>.retryWithDelay(times: Int, delayMillis: Long): Observable<T> =
    RxUtils.retryWithDelay(this, times, delayMillis)

fun <T : Any> Observable<T>.errorReturn(value: T): Observable<T> = RxUtils.orDefault(this, value)
