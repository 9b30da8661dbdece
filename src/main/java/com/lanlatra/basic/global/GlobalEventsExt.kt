package com.lanlatra.basic.global

import androidx.lifecycle.LifecycleOwner

/** The owner hears every event of the type until it is destroyed. */
fun <T> LifecycleOwner.observeGlobal(cls: Class<T>, listener: GlobalEvents.Listener<T>) =
    GlobalEvents.observe(this, cls, listener, false, false)
