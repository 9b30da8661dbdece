/*
 * Lets a SwipeRefreshLayout's refresh gesture call a plain Kotlin lambda.
 */
package com.lanlatra.widget_lib

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun SwipeRefreshLayout.doOnRefresh(action: () -> Unit) = setOnRefreshListener { action() }
