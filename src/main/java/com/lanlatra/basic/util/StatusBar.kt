package com.lanlatra.basic.util

import android.view.View
import android.view.Window

/** Dark status bar icons over a light page, or light icons. */
@Suppress("DEPRECATION")
fun setStatusBarLightMode(window: Window, light: Boolean) {
    val flags = window.decorView.systemUiVisibility
    // Only the light-status-bar bit changes; other flags are kept.
    window.decorView.systemUiVisibility =
        if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}
