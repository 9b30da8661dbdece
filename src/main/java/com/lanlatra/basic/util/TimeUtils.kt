package com.lanlatra.basic.util

object TimeUtils {
    @JvmStatic
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}
