package com.lanlatra.basic.lifecycle

/** A page object that follows its activity's content: bound once the content view exists. */
interface PageLifecycle {
    /**
     * Called once the content view exists, so views can be found here.
     */
    fun bind()

    fun unbind()
}
