package com.lanlatra.basic.util

import android.os.Environment
import android.os.StatFs

object StorageUtils {
    /** The free space of the app's storage, as "12.3GB". */
    @JvmStatic
    fun getAvailableStorage(): String =
        "%.1fGB".format(StatFs(Environment.getDataDirectory().path).availableBytes / 1024.0 / 1024.0 / 1024.0)
}
