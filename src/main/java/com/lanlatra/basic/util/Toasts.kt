/*
 * Short toasts that do nothing for a null context or a null or empty message.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.widget.Toast

fun Context?.showToast(msg: String?) {
    if (this != null && !msg.isNullOrEmpty()) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun Context.toastError(msg: String?) = showToast(msg)
