/*
 * User-facing error text: the HTTP status code, a network failure, or the error's own message.
 */
package com.lanlatra.basic.error

import java.io.IOException
import retrofit2.HttpException

object ErrorMessages {
    @JvmStatic
    fun getMessage(e: Throwable): String = when (e) {
        is HttpException -> "服务器开小差了(${e.code()})"
        is IOException -> "网络连接失败，请检查网络"
        else -> e.message ?: "未知错误"
    }
}
