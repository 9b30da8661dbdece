package com.lanlatra.basic.rx

import android.os.Handler
import android.os.Looper
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.PageStateView
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An observer whose callbacks run on the main thread. Inside a presenter (the receiver), results
 * that come after its view went away are dropped unless keepAlive, and with showLoading a view
 * that is a PageStateView shows loading meanwhile. onSuccess hears only code-200 responses.
 * autoRetry asks the model to retry a failed request.
 */
fun <T> Any.createObserver(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
    onSubscribe: (Disposable) -> Unit = {},
    keepAlive: Boolean = false,
    showLoading: Boolean = true,
    autoRetry: Boolean = false
): Observer<T> = LambdaObserver(this as? BasePresenter<*, *>, onNext, onError, onSuccess, onSubscribe, keepAlive, showLoading, autoRetry)

class LambdaObserver<T>(
    private val presenter: BasePresenter<*, *>?,
    private val next: (T) -> Unit,
    private val error: (Throwable) -> Unit,
    private val success: (T) -> Unit,
    private val subscribe: (Disposable) -> Unit,
    private val keepAlive: Boolean,
    private val showLoading: Boolean,
    val autoRetry: Boolean
) : Observer<T> {
    private var loadingView: PageStateView? = null

    private fun onMain(block: () -> Unit) {
        // Off the main thread the block is posted, so it runs after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    // Without a presenter, results are always delivered.
    private fun alive() = keepAlive || presenter == null || presenter.view != null

    private fun hideLoading() {
        loadingView?.hideLoading(null)
        loadingView = null
    }

    override fun onSubscribe(d: Disposable) = onMain {
        subscribe(d)
        if (showLoading) {
            // The view is kept from subscribe time, so the same view hides the loading later even
            // after the presenter's view is cleared.
            loadingView = presenter?.view as? PageStateView
            loadingView?.showLoading(null)
        }
    }

    override fun onNext(t: T) = onMain {
        if (alive()) {
            next(t)
            // next hears every item. success hears items that aren't BaseResponse, or responses
            // with code 200.
            if (t !is BaseResponse<*> || t.code == 200) success(t)
        }
    }

    override fun onError(e: Throwable) = onMain {
        // Loading is hidden even when the error is dropped, so the spinner doesn't stay up.
        hideLoading()
        if (alive()) error(e)
    }

    // Completion only hides loading; there is no callback for it.
    override fun onComplete() = onMain { hideLoading() }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
