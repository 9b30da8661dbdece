package com.lanlatra.basic.fragment

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanlatra.basic.loading.LoadingManager

/**
 * Base of the app's fragments whose layout is given by id. Once its view exists it attaches itself
 * as the host of its loading state (onAttachHost) and then builds its views (initView). It also
 * hosts the loading popup of a LoadingManager over its view, which a failed request takes down.
 */
abstract class LoadingHost(layoutRes: Int) : Fragment(layoutRes) {
    /**
     * The view is passed as lambdas, read only when loading shows, since it doesn't exist when
     * this field is made.
     */
    private val loadingManager = LoadingManager(null, this, { requireView() as ViewGroup }, { view is ViewGroup })

    open fun getContentInsets(): Rect? = null

    fun showLoading(loading: Any?) = loadingManager.showLoading(loading)

    fun hideLoading() = loadingManager.hideLoading()

    /**
     * By default a failed request only takes the popup down.
     */
    open fun onRequestError() = hideLoading()

    /** An argument of the fragment, read when first used. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> argument(key: String): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(key) as T }

    protected abstract fun initView()

    open fun onAttachHost(fragment: LoadingHost) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host attaches before initView, so views built there can already show loading.
        onAttachHost(this)
        initView()
    }

    fun getContentView(): View? = view

    fun getHostActivity(): Activity? = activity

    /**
     * Visible only when resumed, not hidden, and not marked hidden by a pager.
     */
    fun isVisibleToUser(): Boolean = isResumed && !isHidden && userVisibleHint

    /**
     * Throws before onViewCreated or after the view is destroyed.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    fun setOnViewClickListener(id: Int, listener: (View) -> Unit) {
        findViewById<View>(id).setOnClickListener(listener)
    }
}
