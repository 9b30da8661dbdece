package app.core.mvp.base.model

import app.base.mvp.model.remote.BaseModel
import com.lanlatra.basic.rx.LambdaObserver
import com.lanlatra.basic.util.RxUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * A model whose requests go through Retrofit services of S at base URLs. Wrapped requests answer
 * on the main thread, are cancelled when the model is disposed, and are retried twice for
 * observers made with autoRetry.
 */
abstract class BaseApiModel<S> : Disposable {
    /**
     * Cancels every wrapped request when the model is disposed.
     */
    private val disposables = CompositeDisposable()

    abstract fun getBaseUrl(): String

    /** The service class, by default the model's type argument. */
    @Suppress("UNCHECKED_CAST")
    open fun getApiClass(): Class<S> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>

    fun defaultApi(): S = targetApi(getBaseUrl())

    /**
     * Goes through BaseModel's cache, so a URL used by both kinds of model shares one Retrofit.
     */
    fun targetApi(baseUrl: String): S = BaseModel.create(baseUrl, getApiClass())

    fun <T> target(baseUrl: String, cls: Class<T>): T = BaseModel.create(baseUrl, cls)

    /**
     * Deferred, because whether to retry depends on the observer, known only at subscribe time.
     */
    fun <T : Any> wrapObservable(source: Observable<T>): Observable<T> = object : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            // Only a LambdaObserver with autoRetry on gets the retrying source; any other
            // observer, or a null cast, gets the source unchanged.
            val retried = if ((observer as? LambdaObserver<*>)?.autoRetry == true) RxUtils.retryWithDelay(source, 2, 1000) else source
            BaseModel.bind(retried, disposables).subscribe(observer)
        }
    }

    override fun dispose() = disposables.dispose()

    override fun isDisposed() = disposables.isDisposed
}
