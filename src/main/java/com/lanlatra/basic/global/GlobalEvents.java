package com.lanlatra.basic.global;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Events by type, delivered on the main thread to observers until their owner is destroyed. A
 * value may be null, as when the member signs out.
 */
public final class GlobalEvents {
    /**
     * Where post moves itself when called off the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener<T> {
        void onEvent(T value);
    }

    static final class Observer {
        final LifecycleOwner owner;
        final Listener<Object> listener;
        /**
         * When true, events while the owner is below STARTED are dropped, not queued.
         */
        final boolean onlyActive;

        Observer(LifecycleOwner owner, Listener<Object> listener, boolean onlyActive) {
            this.owner = owner;
            this.listener = listener;
            this.onlyActive = onlyActive;
        }
    }

    /**
     * sticky: the value in GlobalStore is delivered at once; onlyActive: events that come while
     * the owner is not started are dropped.
     */
    @SuppressWarnings("unchecked")
    public static <T> void observe(LifecycleOwner owner, Class<T> cls, Listener<T> listener, boolean sticky, boolean onlyActive) {
        // A destroyed owner never sends ON_DESTROY, so it is never added and never left in the
        // store.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        GlobalStore store = GlobalStore.getInstance();
        Observer observer = new Observer(owner, (Listener<Object>) listener, onlyActive);
        // Added before the sticky delivery, so a post from that listener reaches it too.
        store.observers(cls).add(observer);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Removed on destroy so the store holds neither owner nor listener after.
                store.observers(cls).remove(observer);
            }
        });
        T value = store.get(cls);
        // Sticky delivery ignores onlyActive and runs on the caller's thread.
        if (sticky && value != null) {
            listener.onEvent(value);
        }
    }

    /**
     * Delivers only; it does not change the value GlobalStore keeps for sticky observers.
     */
    public static <T> void post(Class<T> cls, T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reruns the same post on the main thread.
            handler.post(() -> post(cls, value));
            return;
        }
        // Iterates a copy, so a listener may add or remove observers while events go out.
        for (Observer observer : new ArrayList<>(GlobalStore.getInstance().observers(cls))) {
            if (!observer.onlyActive || observer.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                observer.listener.onEvent(value);
            }
        }
    }
}
