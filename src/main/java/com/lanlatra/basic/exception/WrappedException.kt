package com.lanlatra.basic.exception

import com.lanlatra.basic.error.ErrorMessages
import java.io.IOException

/** An error reported with the place it happened. */
class WrappedException(cause: Throwable, where: String) : Exception("$where: ${cause.message}", cause)

/** The message to show for an error; network failures get defaultMessage. */
fun getErrorMessage(e: Throwable, defaultMessage: String): String =
    if (e is IOException) defaultMessage else ErrorMessages.getMessage(e)
