package com.lanlatra.basic.util

/** A lazy value for one thread, the main one. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/** The item at index, or null when there is none. */
fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)
