package com.lanlatra.basic.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

fun ImageView.loadImage(url: String?, options: RequestBuilder<Drawable>.() -> RequestBuilder<Drawable> = { this }) {
    Glide.with(this).load(url).options().into(this)
}

fun ImageView.loadUrl(url: String?) = loadImage(url)

/** Loads a url, a resource id, a file or a drawable. */
fun ImageView.loadSource(source: Any) {
    Glide.with(this).load(source).into(this)
}
