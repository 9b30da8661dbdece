package com.lanlatra.basic.global

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Events by type, delivered on the main thread to observers until their owner is destroyed.
 */
object GlobalEvents {
    fun interface Listener<T> {
        fun onEvent(value: T)
    }

    private class Observer(val owner: LifecycleOwner, val listener: Listener<Any?>, val onlyActive: Boolean)

    private val observers = HashMap<Class<*>, MutableList<Observer>>()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * sticky: the value in GlobalStore is delivered at once; onlyActive: events that come while
     * the owner is not started are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> observe(owner: LifecycleOwner, cls: Class<T>, listener: Listener<T>, sticky: Boolean, onlyActive: Boolean) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val observer = Observer(owner, listener as Listener<Any?>, onlyActive)
        observers.getOrPut(cls) { ArrayList() }.add(observer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers[cls]?.remove(observer)
            }
        })
        if (sticky) {
            GlobalStore.getInstance().get(cls)?.let { listener.onEvent(it) }
        }
    }

    @JvmStatic
    fun <T> post(cls: Class<T>, value: T) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { post(cls, value) }
            return
        }
        observers[cls]?.toList()?.forEach {
            if (!it.onlyActive || it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                it.listener.onEvent(value)
            }
        }
    }
}
