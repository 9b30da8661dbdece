package cn.fxlcy.skin2;

import android.view.View;

/** Stand-in for the skin library's record of how a view takes the skin. */
public final class SkinAttrs {
    final View view;
    final boolean applicable;

    private SkinAttrs(View view, boolean applicable) {
        this.view = view;
        this.applicable = applicable;
    }

    public static SkinAttrs create(View view, Object background, Object textColor, boolean applicable) {
        return new SkinAttrs(view, applicable);
    }
}
