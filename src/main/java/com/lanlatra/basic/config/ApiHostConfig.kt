package com.lanlatra.basic.config

/**
 * Read on each call, so it follows a change to backend.url.
 */
object ApiHostConfig {
    /** The host of the video library and recommendation lists. */
    @JvmStatic
    fun getApiHost(): String = URLConfig.baseApiUrl
}
