package app.data.local.kv.store.prefs

import com.tencent.mmkv.MMKV

/** Small values that pages keep between starts. */
object KvStore {
    /**
     * Looked up on each use rather than at class load, so MMKV only has to be initialized before
     * the first call.
     */
    private val store get() = MMKV.mmkvWithID("kv_store")

    @JvmStatic
    fun putInt(key: String, value: Int) {
        store.encode(key, value)
    }

    @JvmStatic
    fun getInt(key: String): Int = store.decodeInt(key, 0)
}
