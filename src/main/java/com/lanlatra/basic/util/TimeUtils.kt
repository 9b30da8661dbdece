package com.lanlatra.basic.util

object TimeUtils {
    @JvmStatic
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /** Now, in milliseconds. */
    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()

    /** A moment in milliseconds as month-day hour:minute. */
    @JvmStatic
    fun formatTime(millis: Long): String =
        java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(java.util.Date(millis))
}
