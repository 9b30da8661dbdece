package cn.fxlcy.skin2;

import androidx.appcompat.app.MoreLayoutInflater;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the skin library's installer (k() is its instance, n(inflater) installs the skin
 * into an activity's inflater). The default skin is the only one here, so installing only records
 * the inflater.
 */
public final class g0 {
    private static final g0 INSTANCE = new g0();
    private final Set<MoreLayoutInflater> installed = Collections.newSetFromMap(new WeakHashMap<>());

    public static g0 k() {
        return INSTANCE;
    }

    public boolean n(MoreLayoutInflater inflater) {
        return installed.add(inflater);
    }
}
