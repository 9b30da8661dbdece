/*
 * An ad failure with its code; -1 means no usable platform.
 */
package com.lanlatra.advlib

class AdError(val code: Int, val message: String?) {
    override fun toString() = "AdError(code=$code, message=$message)"
}
