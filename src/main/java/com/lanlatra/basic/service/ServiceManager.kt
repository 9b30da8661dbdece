package com.lanlatra.basic.service

/** The app's services by interface; the App registers their implementations at start. */
object ServiceManager {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(cls: Class<T>, service: T) {
        // One service per interface; registering again replaces it.
        services[cls] = service
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(cls: Class<T>): T? = services[cls] as T?
}
