package com.lanlatra.basic.module

/** A feature module that the App starts once in onCreate. */
abstract class BaseModule {
    /**
     * Called once, from the App's onCreate.
     */
    abstract fun onInit()

    abstract fun getName(): String
}
