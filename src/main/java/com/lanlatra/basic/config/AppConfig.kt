package com.lanlatra.basic.config

object AppConfig {
    /** Notice (review) mode: the app shows a reduced surface. */
    @Volatile
    var isNotice: Boolean = false
        private set

    /**
     * The only writer; volatile, so readers on other threads see a change at once.
     */
    @JvmStatic
    fun setNotice(notice: Boolean) {
        isNotice = notice
    }

    @JvmStatic
    fun getDefaultShareDownloadUrl(): String = URLConfig.URL_WEB + "download"
}
