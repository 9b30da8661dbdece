package com.lanlatra.basic.glide

import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's image requests, which Glide makes. */
object ImageLoader {
    /**
     * Requests follow the fragment's lifecycle, pausing and clearing with it.
     */
    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}
