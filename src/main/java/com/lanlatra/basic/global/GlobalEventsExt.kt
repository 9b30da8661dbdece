package com.lanlatra.basic.global

import androidx.lifecycle.LifecycleOwner

/** The owner hears the current value of the type, then every event of it, until it is destroyed. */
fun <T> LifecycleOwner.observeGlobal(cls: Class<T>, listener: GlobalEvents.Listener<T>) =
    GlobalEvents.observe(this, cls, listener, true, false)
