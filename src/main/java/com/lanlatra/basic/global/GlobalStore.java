package com.lanlatra.basic.global;

import com.lanlatra.basic.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values by type that the app's screens share, kept by the App with the observers of each type; a
 * put is posted to the GlobalEvents observers of that type.
 */
public final class GlobalStore {
    /**
     * Get answers null for a type that was never put.
     */
    private final Map<Class<?>, Object> values = new HashMap<>();
    final Map<Class<?>, List<GlobalEvents.Observer>> observers = new HashMap<>();

    public static GlobalStore getInstance() {
        return App.getInstance().getGlobalStore();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> cls) {
        return (T) values.get(cls);
    }

    public <T> void put(Class<T> cls, T value) {
        synchronized (this) {
            // The value is stored before the post, so an observer that calls get sees the new
            // value. The post is made after the lock is released.
            values.put(cls, value);
        }
        GlobalEvents.post(cls, value);
    }

    /**
     * Makes the list for a type on first ask, so callers always get one to add to.
     */
    List<GlobalEvents.Observer> observers(Class<?> cls) {
        List<GlobalEvents.Observer> list = observers.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(cls, list);
        }
        return list;
    }
}
