package com.lanlatra.basic.mvp

import android.content.Context

interface ContextOwner {
    /**
     * The context a page's helpers build views and requests with.
     */
    val context: Context

    /** The object whose lifecycle a page's work follows. */
    val lifecycleOwner: Any
}
