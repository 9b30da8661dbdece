package com.lanlatra.basic.fragment

import android.graphics.Rect
import androidx.fragment.app.Fragment

/** Base of the app's fragments whose layout is given by id; it also hosts their loading popup. */
abstract class LoadingHost(layoutRes: Int) : Fragment(layoutRes) {
    open fun getContentInsets(): Rect? = null
}
