package com.lanlatra.basic.retrofit

/** Marks a form field that carries a file (isArray: a FileList of files). */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FileField(val isArray: Boolean = false)
