package com.lanlatra.basic.util

/** An ad on its way, which can be given up. */
fun interface AdHandle {
    /**
     * The only method, so a lambda can serve as the handle.
     */
    fun destroy()
}
