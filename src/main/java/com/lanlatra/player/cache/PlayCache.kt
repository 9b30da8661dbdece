package com.lanlatra.player.cache

import net.norravo.cache.BackupFileCache

/** The P2P cache of the playback. */
object PlayCache {
    /** Drops the backup files of the streams played so far. */
    @JvmStatic
    fun flush() = BackupFileCache.deleteCacheDir()
}
