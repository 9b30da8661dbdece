/*
 * Resource and display shortcuts on Context and View. The drawable and colour forms assert
 * non-null and throw when the lookup gives null.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat

fun View.getColorStateListCompat(id: Int): ColorStateList = ContextCompat.getColorStateList(context, id)!!

fun Context.getDrawableCompat(id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

fun Context.getStringCompat(id: Int): String? = getString(id)

fun View.applyAlpha(alpha: Float): View = apply { this.alpha = alpha }

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5,
 * so 28 px.
 */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Null when the resource cannot be decoded as a bitmap, such as a vector drawable.
 */
fun Context.loadBitmap(id: Int): android.graphics.Bitmap? = android.graphics.BitmapFactory.decodeResource(resources, id)

/** What an image shows while it loads or when it can't. */
fun Context.placeholderDrawable(): Drawable = android.graphics.drawable.ColorDrawable(0xFFE0E0E0.toInt())

/**
 * In pixels, from the current resources' display metrics.
 */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
