package cn.fxlcy.skin2;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the skin library's manager: it keeps each view's attrs and applies the current
 * skin, always the default one here, to the views registered as applicable.
 */
public final class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private final Map<View, SkinAttrs> attrs = new WeakHashMap<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void setAttrs(SkinAttrs skinAttrs) {
        attrs.put(skinAttrs.view, skinAttrs);
    }

    public void apply(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            SkinAttrs skinAttrs = attrs.get(v);
            if (skinAttrs != null && skinAttrs.applicable && v instanceof SkinApplicable) {
                ((SkinApplicable) v).applySkin(Skin.DEFAULT);
                return;
            }
        }
    }
}
