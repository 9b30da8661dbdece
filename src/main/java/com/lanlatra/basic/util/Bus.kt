package com.lanlatra.basic.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hwangjr.rxbus.Bus

/** Registers the owner's subscriber methods on the bus until the owner is destroyed. */
fun Bus.registerWithLifecycle(owner: LifecycleOwner) {
    register(owner)
    // Unregistering on destroy keeps the bus from holding and calling a destroyed owner.
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) unregister(owner)
    })
}
