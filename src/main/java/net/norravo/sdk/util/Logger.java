/*
 * Logs at info and error level through android.util.Log. A null tag falls back to "P2P".
 */
package net.norravo.sdk.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "P2P";

    public static void info(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, msg);
    }
}
