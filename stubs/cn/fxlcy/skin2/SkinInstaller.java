package cn.fxlcy.skin2;

import androidx.appcompat.app.MoreLayoutInflater;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the skin library's installer, which installs the skin into an activity's inflater.
 * The default skin is the only one here, so installing only records the inflater.
 */
public final class SkinInstaller {
    private static final SkinInstaller INSTANCE = new SkinInstaller();
    private final Set<MoreLayoutInflater> installed = Collections.newSetFromMap(new WeakHashMap<>());

    public static SkinInstaller getInstance() {
        return INSTANCE;
    }

    public boolean install(MoreLayoutInflater inflater) {
        return installed.add(inflater);
    }
}
