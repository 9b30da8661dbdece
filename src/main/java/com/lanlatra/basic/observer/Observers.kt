/*
 * Shared RxJava observer helpers. Each call to simpleObserver gives a new no-op observer, so
 * subscribing with it only starts the request.
 */
package com.lanlatra.basic.observer

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object Observers {
    /** For fire-and-forget requests: results and errors are dropped. */
    @JvmStatic
    fun <T : Any> simpleObserver(): Observer<T> = object : Observer<T> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: T) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }
}
