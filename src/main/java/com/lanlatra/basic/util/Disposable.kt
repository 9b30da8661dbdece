/*
 * Single-method cancel handle that a Kotlin lambda can implement.
 */
package com.lanlatra.basic.util

fun interface Disposable {
    fun dispose()
}
