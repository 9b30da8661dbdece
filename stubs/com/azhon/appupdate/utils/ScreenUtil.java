package com.azhon.appupdate.utils;

import android.content.Context;

/** Stand-in for the AppUpdate library's screen helper: the screen width in pixels. */
public final class ScreenUtil {
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
