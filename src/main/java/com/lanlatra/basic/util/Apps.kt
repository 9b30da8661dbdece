/*
 * Gives the app's version name and code from the package manager, and an install id kept in MMKV.
 */
package com.lanlatra.basic.util

import android.content.Context
import com.tencent.mmkv.MMKV
import java.util.UUID

object Apps {
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** The id of this install, made once and kept. */
    @JvmStatic
    fun getDevicesId(): String {
        val mmkv = MMKV.defaultMMKV()
        // The first call stores a random UUID under "device_id" and later calls read it back, so
        // the id lasts as long as the app's MMKV data.
        return mmkv.decodeString("device_id") ?: UUID.randomUUID().toString().also { mmkv.encode("device_id", it) }
    }

    /**
     * The context is not read; this returns the same id as the form without arguments.
     */
    @JvmStatic
    fun getDevicesId(context: Context): String = getDevicesId()
}
