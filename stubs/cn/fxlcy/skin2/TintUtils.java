/*
 * Sets or clears a drawable's tint, ignoring null.
 */
package cn.fxlcy.skin2;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Stand-in for the skin library's tint helpers. */
public final class TintUtils {
    public static void clearTint(Drawable drawable) {
        if (drawable != null) {
            DrawableCompat.setTintList(drawable, null);
        }
    }

    public static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
    }
}
