/*
 * Shows one loading popup for either an activity or a LoadingHost, adding it to the container from
 * containerGetter. The popup is built lazily, then cached and reused, and popupShown tracks
 * whether it is attached. A second showLoading while it is shown only updates the text.
 * hideLoading detaches the popup and disposes the disposable of the current LoadingState.
 * onTrimMemory drops the cached popup only while it is hidden, and enabled gates both show and
 * hide.
 */
package com.lanlatra.basic.loading

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.ViewGroup
import com.lanlatra.basic.R
import com.lanlatra.basic.app.App
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.fragment.LoadingHost
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.widget.CommonLoadingPopupView

class LoadingManager(
    private val activity: BaseActivity?,
    private val host: LoadingHost?,
    private val containerGetter: () -> ViewGroup,
    private val enabled: () -> Boolean
) {
    private fun getContentInsets(): Rect? {
        // The activity's insets take priority. The host is asked only when no activity was given.
        return if (activity != null) activity.contentInsets else host?.getContentInsets()
    }

    private fun getHostContext(): Context {
        // Falls back to the activity, then the host's context, then the application instance.
        return activity ?: host?.getContext() ?: App.getInstance()
    }

    private var loadingPopup: CommonLoadingPopupView? = null
    private var popupShown = false
    private var currentLoading: LoadingState? = null

    /**
     * showLoading
     */
    fun showLoading(loading: Any?) {
        if (!enabled()) {
            return
        }

        // Anything that is not a LoadingState gives a null state, so the popup text is cleared.
        val loadingState = loading as? LoadingState
        if (popupShown) {
            updateLoadingText(loadingState)
            return
        }
        val context = getHostContext()

        val loadingPopup = loadingPopup
            ?: CommonLoadingPopupView(context)
                .apply {
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.MATCH_PARENT
                    )
                    // Margins are set only when the popup is built, so a reused popup keeps them.
                    // Without insets, the top margin is the toolbar height plus the status bar.
                    // For example, 168px plus 72px gives 240px.
                    getContentInsets()?.also {
                        params.setMargins(it.left, it.top, it.right, it.bottom)
                    } ?: kotlin.run {
                        params.topMargin =
                            context.resources.getDimensionPixelOffset(R.dimen.toolbar_default_height)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            params.topMargin += StatusBarUtils.getStatusBarHeight(ContextUtils.getActivity(context))
                        }
                    }
                    layoutParams = params
                }
                .apply {
                    this@LoadingManager.loadingPopup = this
                }
        popupShown = true
        updateLoadingText(loadingState)
        containerGetter().addView(loadingPopup)
    }

    /**
     * hideLoading
     */
    fun hideLoading() {
        // A hide while nothing is shown, or while disabled, does nothing and leaves currentLoading
        // in place.
        if (!enabled() || !popupShown) {
            return
        }
        containerGetter().removeView(loadingPopup)
        popupShown = false
        currentLoading?.apply {
            disposable?.dispose()
            currentLoading = null
        }
    }

    fun onTrimMemory(level: Int) {
        if (!popupShown) {
            // Only a hidden popup is dropped; the next showLoading builds a new one with newly
            // read margins.
            loadingPopup = null
        }
    }

    fun updateLoadingText(loading: LoadingState?) {
        // Replaces the tracked state even when it is null, so hideLoading disposes only the most
        // recent state.
        currentLoading = loading
        loadingPopup?.apply {
            setLoadingText(loading?.loadingText)
        }
    }
}
