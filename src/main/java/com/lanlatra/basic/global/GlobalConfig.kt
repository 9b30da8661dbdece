package com.lanlatra.basic.global

object GlobalConfig {
    /** This app's id on the backend, which keys its static lists. */
    const val appId = "lanlatra"
}
