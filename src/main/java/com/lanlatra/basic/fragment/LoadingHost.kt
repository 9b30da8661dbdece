package com.lanlatra.basic.fragment

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments whose layout is given by id. Once its view exists it attaches itself
 * as the host of its loading state (onAttachHost) and then builds its views (initView). It also
 * hosts the loading popup of a LoadingManager.
 */
abstract class LoadingHost(layoutRes: Int) : Fragment(layoutRes) {
    open fun getContentInsets(): Rect? = null

    protected abstract fun initView()

    open fun onAttachHost(fragment: LoadingHost) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onAttachHost(this)
        initView()
    }

    fun getContentView(): View? = view

    fun getHostActivity(): Activity? = activity

    fun isVisibleToUser(): Boolean = isResumed && !isHidden && userVisibleHint

    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    fun setOnViewClickListener(id: Int, listener: (View) -> Unit) {
        findViewById<View>(id).setOnClickListener(listener)
    }
}
