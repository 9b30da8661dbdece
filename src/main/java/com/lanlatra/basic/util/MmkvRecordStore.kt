package com.lanlatra.basic.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/** Lists kept in MMKV as JSON. */
object MmkvRecordStore {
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
