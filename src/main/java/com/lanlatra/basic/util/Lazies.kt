package com.lanlatra.basic.util

/** A lazy value for one thread, the main one. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
