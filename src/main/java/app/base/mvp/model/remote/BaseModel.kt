package app.base.mvp.model.remote

import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.ParameterizedType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A model whose requests go through Retrofit services of S (its type argument) at base URLs.
 * Requests bound with bindLifecycle answer on the main thread and are cancelled when the model is
 * disposed, which its presenter does when its view goes away.
 */
abstract class BaseModel<S> : Disposable {
    /**
     * Holds every bound request's subscription, so one dispose cancels them all together.
     */
    private val disposables = CompositeDisposable()

    abstract val baseUrl: String

    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<S>
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>

    /**
     * A new service proxy on each read; the Retrofit behind it is shared per base URL.
     */
    val defaultApi: S
        get() = api(baseUrl)

    fun api(baseUrl: String): S = createApi(baseUrl, serviceClass)

    fun <T> createApi(baseUrl: String, cls: Class<T>): T = create(baseUrl, cls)

    fun <T : Any> Observable<T>.bindLifecycle(): Observable<T> = bind(this, disposables)

    override fun dispose() = disposables.dispose()

    override fun isDisposed() = disposables.isDisposed

    companion object {
        private val client = OkHttpClient()
        /**
         * One Retrofit per base URL, built on first use and reused after; only touched under
         * create's lock.
         */
        private val retrofits = HashMap<String, Retrofit>()

        /**
         * Synchronized so two threads asking for the same new URL don't each build a Retrofit.
         */
        @JvmStatic
        @Synchronized
        fun <T> create(baseUrl: String, cls: Class<T>): T = retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        }.create(cls)

        /**
         * Results arrive on the main thread. Each subscription joins the model's set as it starts,
         * and once that set is disposed a newly added one is cancelled at once.
         */
        @JvmStatic
        fun <T : Any> bind(source: Observable<T>, disposables: CompositeDisposable): Observable<T> =
            source.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { disposables.add(it) }
    }
}
