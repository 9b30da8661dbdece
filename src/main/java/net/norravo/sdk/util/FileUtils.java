/*
 * Keeps the SDK's files under the app cache directory and deletes file trees depth-first.
 */
package net.norravo.sdk.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    public static File getBaseDir(Context context) {
        return context.getCacheDir();
    }

    public static void deleteRecursive(File file) {
        // Children go first because File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
