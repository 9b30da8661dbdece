package com.lanlatra.basic.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/** Opens the sign-in screen, which lies outside this program. */
fun Context?.startLogin() {
    // The path must match the route the sign-in screen registers.
    ARouter.getInstance().build("/user/login").navigation(this)
}
