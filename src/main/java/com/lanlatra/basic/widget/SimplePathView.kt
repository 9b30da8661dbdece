/*
 * Draws three grey dots spaced across the view's width, with their size taken from its height.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The "⋯" button of a row: three dots. */
class SimplePathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF9E9E9E.toInt() }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 10f
        // Dot centres sit at one quarter, one half and three quarters of the width. With a height
        // of 40, each radius is 4.
        for (i in 1..3) canvas.drawCircle(width * i / 4f, height / 2f, radius, paint)
    }
}
