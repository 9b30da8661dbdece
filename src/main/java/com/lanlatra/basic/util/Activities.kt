package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context

/** The activity this context belongs to. */
val Context.activity: Activity
    get() = ContextUtils.getActivity(this)!!
