/*
 * Stores lists in MMKV as JSON typed by element class. RecordStore builds on this to save the
 * order of the keys it writes as a list under its own key, clearing the oldest ones past its
 * capacity.
 */
package com.lanlatra.basic.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/** Lists kept in MMKV as JSON, and stores of records that keep only the latest ones. */
object MmkvRecordStore {
    /** Keeps at most capacity records; writing one more forgets the oldest written. */
    class RecordStore internal constructor(private val mmkv: MMKV, private val capacity: Int) {
        /**
         * Loaded from the saved order when the store is made, so the count carries over between
         * runs.
         */
        private val order = MmkvRecordStore.getList<String>(mmkv, ORDER).orEmpty().toMutableList()

        /**
         * Rewriting a key moves it to the end instead of counting it twice. With capacity 2, the
         * writes a, b, a, c give [b, a], then [b, a, c], so b is cleared and [a, c] is saved.
         */
        private fun touch(key: String) {
            order.remove(key)
            order.add(key)
            while (order.size > capacity) mmkv.encode(order.removeAt(0), null as String?)
            putList(mmkv, ORDER, order, String::class.java)
        }

        fun putLong(key: String, value: Long) {
            mmkv.encode(key, value.toString())
            touch(key)
        }

        /**
         * Longs are kept as strings, so a missing key or a non-numeric value gives defaultValue.
         */
        fun getLong(key: String, defaultValue: Long): Long = mmkv.decodeString(key)?.toLongOrNull() ?: defaultValue

        fun putObject(key: String, value: Any) {
            mmkv.encode(key, Gson().toJson(value))
            touch(key)
        }

        /**
         * A missing key gives null; otherwise Gson rebuilds the stored JSON as cls.
         */
        fun <T> getObject(key: String, cls: Class<T>): T? = mmkv.decodeString(key)?.let { Gson().fromJson(it, cls) }

        private companion object {
            const val ORDER = "__record_order__"
        }
    }

    @JvmStatic
    fun create(mmkv: MMKV, capacity: Int) = RecordStore(mmkv, capacity)

    @JvmStatic
    inline fun <reified T> getList(mmkv: MMKV, key: String): List<T>? {
        val json = mmkv.decodeString(key) ?: return null
        return Gson().fromJson(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
    }

    @JvmStatic
    fun <T> putList(mmkv: MMKV, key: String, list: List<T>, cls: Class<T>) {
        mmkv.encode(key, Gson().toJson(list, TypeToken.getParameterized(List::class.java, cls).type))
    }
}
