package com.lanlatra.basic.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

fun ImageView.loadImage(url: String?, options: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable> = { this }) {
    // Glide.with(this) ties the load to the view, so it stops when the view's page goes away.
    Glide.with(this).load(url).options().into(this)
}

fun ImageView.loadUrl(url: String?) = loadImage(url)

/** Loads a url, a resource id, a file or a drawable. */
fun ImageView.loadSource(source: Any) {
    Glide.with(this).load(source).into(this)
}

/** A server image path as a URL: paths without a host are on the static host. */
fun String?.toImageUrl(): String? =
    if (isNullOrBlank() || contains("://")) this else com.lanlatra.basic.config.URLConfig.URL_API_STATIC + trimStart('/')

/** The drawable shown at the given opacity (0 to 1), as an icon beside text. */
fun android.content.Context.transformDrawable(drawable: Drawable, alpha: Float): Drawable =
    drawable.mutate().apply { this.alpha = (alpha * 255).toInt() }
