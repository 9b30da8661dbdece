/*
 * Serialises a value to JSON with Gson, encrypts it with AES and returns it as Base64 without line
 * breaks.
 */
package com.lanlatra.basic.util

import android.util.Base64
import com.google.gson.Gson
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {
    /** The value as JSON, AES-encrypted with the key and Base64-encoded. */
    @JvmStatic
    fun encrypt(value: Any, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key's UTF-8 bytes form the AES key, so they must number 16, 24 or 32, or init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(Gson().toJson(value).toByteArray()), Base64.NO_WRAP)
    }
}
