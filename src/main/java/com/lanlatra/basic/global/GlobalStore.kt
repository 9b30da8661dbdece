package com.lanlatra.basic.global

import com.lanlatra.basic.app.App

/**
 * Values by type that the app's screens share, kept by the App; a put is posted to the
 * GlobalEvents observers of that type.
 */
class GlobalStore internal constructor() {
    private val values = HashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(cls: Class<T>): T? = values[cls] as T?

    fun <T> put(cls: Class<T>, value: T) {
        synchronized(this) { values[cls] = value }
        GlobalEvents.post(cls, value)
    }

    companion object {
        @JvmStatic
        fun getInstance(): GlobalStore = App.getInstance().globalStore
    }
}
