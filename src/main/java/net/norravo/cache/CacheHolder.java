/*
 * Supplies no cache: getCache always returns null.
 */
package net.norravo.cache;

public final class CacheHolder {
    public static BackupFileCache getCache() {
        return null;
    }
}
