/*
 * Tells whether the current configuration is in night mode by masking the night bits of uiMode.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.content.res.Configuration

object NightModeUtils {
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
