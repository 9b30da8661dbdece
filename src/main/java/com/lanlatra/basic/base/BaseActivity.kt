/*
 * Base activity that sets up a transparent status bar, picks and inflates the page layout, and
 * routes loading and error states to a StatusLayout or, when there is none, to a LoadingManager
 * popup over the content container. onCreate runs in a fixed order: window flags, superOnCreate,
 * status-bar cleanup, onPreCreate, setContentView, onContentViewCreated, then back-interceptor
 * binding. The backPressIntercepted flag links loading and back handling: onLoadingStart sets it
 * and blocks onBackPressed, and hideLoading or onError clears it. Delayed posts go through a
 * LifeHandler. Permission requests end in onPermissionResult.
 */
package com.lanlatra.basic.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImplExt
import androidx.appcompat.app.MoreLayoutInflater
import androidx.core.app.ActivityCompat
import cn.fxlcy.skin2.SkinInstaller
import com.lanlatra.basic.lifecycle.PageLifecycle
import com.lanlatra.basic.loading.LoadingManager
import com.lanlatra.basic.mvp.ContextOwner
import com.lanlatra.basic.mvp.PageStateView
import com.lanlatra.basic.util.LifeHandler
import com.lanlatra.basic.util.PermissionUtils
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.widget.StatusLayout

/**
 * activity基类
 */
abstract class BaseActivity @JvmOverloads constructor(private val layoutId: Int = 0) : AppCompatActivity(),
    PageStateView, ContextOwner {
    /**
     * Caches the delegate built by getDelegate, so it is built once and the skin is installed at
     * most once.
     */
    private var delegate: AppCompatDelegate? = null
    private var resumed: Boolean = false
    /**
     * True from onLoadingStart until hideLoading or onError; while set, onBackPressed does
     * nothing.
     */
    private var backPressIntercepted = false
    open val isSkinEnabled: Boolean = true
    private var statusLayout: StatusLayout? = null
    private var backPressView: View? = null
    private var needNightModeSwitch: Boolean = false

    /**
     * Read by LoadingManager: when non-null, it sets the loading popup's margins instead of the
     * toolbar and status-bar default.
     */
    var contentInsets: Rect? = null
        private set

    /**
     * 内容容器
     * */
    val contentView by lazy {
        findViewById<ViewGroup>(android.R.id.content)
    }

    /**
     * The popup is added to the android.R.id.content container. isLoadingEnabled is checked on
     * each show and hide, so a subclass that returns false turns the popup off.
     */
    private val loadingManager: LoadingManager = LoadingManager(
        activity = this,
        host = null,
        containerGetter = { contentView },
        enabled = ::isLoadingEnabled
    )

    private val lifeHandler: LifeHandler = LifeHandler(this)

    protected open fun createAppCompatDelegate(): AppCompatDelegate {
        return AppCompatDelegateImplExt(this, this)
    }

    protected open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * 5.0以上移除系统的状态栏背景视图
     */
    open fun setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The lookup is posted, so it runs after onCreate returns rather than before the decor
            // has built its status-bar background view.
            window.decorView.post {
                findViewById<View?>(android.R.id.statusBarBackground)?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                }
            }
        }
    }

    /**
     * 给内容布局的根视图顶部加上状态栏高度的内边距
     */
    protected fun addStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
            // Adds to the existing top padding, so each call adds one more status-bar height to
            // the first child of the content container.
            val contentRoot = window.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            contentRoot.setPadding(
                contentRoot.paddingLeft,
                contentRoot.paddingTop + statusBarHeight,
                contentRoot.paddingRight,
                contentRoot.paddingBottom
            )
        }
    }

    fun clearWindowBackground() {
        window.setBackgroundDrawable(null)
    }

    /**
     * 扩展可以触发返回的控件
     * */
    protected fun bindBackPressView(viewId: Int) {
        val view = findViewById<View>(viewId)
        // The click goes through onBackPressed, so a back-press view is also blocked while loading
        // is intercepting back.
        view.setOnClickListener { onBackPressed() }
        setBackPressView(view)
    }

    protected fun setOnClickListener(viewId: Int, onClickListener: View.OnClickListener) {
        findViewById<View>(viewId).setOnClickListener(onClickListener)
    }

    open fun getBackPressView(): View? {
        return backPressView
    }

    open fun setBackPressView(view: View?) {
        backPressView = view
    }

    open fun bindBackInterceptor() {
        // By default lifecycleOwner is the activity itself, so bind and unbind do nothing unless a
        // subclass returns a different PageLifecycle.
        val owner = lifecycleOwner
        if (owner is PageLifecycle
            && owner != this
        ) {
            owner.bind()
        }
    }

    protected open fun unbindBackInterceptor() {
        val owner = lifecycleOwner
        if (owner is PageLifecycle
            && owner != this
        ) {
            owner.unbind()
        }
    }

    protected open fun isLoadingEnabled(): Boolean = true

    /**
     * A non-zero value returned here wins over the constructor layoutId; if both are 0, no layout
     * is set.
     */
    open fun getLayoutId(): Int {
        return 0
    }

    override val context: Context
        get() = this

    override val lifecycleOwner: Any
        get() = this

    final override fun getDelegate(): AppCompatDelegate {
        // Built on first call. The skin is installed only when the delegate implements
        // MoreLayoutInflater and isSkinEnabled is true.
        return delegate ?: run {
            var delegate = createAppCompatDelegate()
            if (delegate is MoreLayoutInflater) {
                applySkin(delegate)
            }
            this.delegate = delegate
            delegate
        }
    }

    protected open fun onPermissionResult(
        permissions: Array<out String>,
        grantResults: IntArray,
        allGranted: Boolean,
        requestCode: Int
    ) {

    }

    open fun postIfAlive(runnable: Runnable): Boolean {
        return lifeHandler.postIfAlive(runnable)
    }

    open fun postIfResumed(runnable: Runnable): Boolean {
        return lifeHandler.postIfResumed(runnable)
    }

    open fun postDelayedIfAlive(runnable: Runnable, delayMillis: Long): Boolean {
        return lifeHandler.postDelayedIfAlive(runnable, delayMillis)
    }

    /** Drops a runnable posted with postDelayedIfAlive that has not run yet. */
    open fun removeDelayedCallback(runnable: Runnable) {
        lifeHandler.remove(runnable)
    }

    /** Whether a swipe from the edge closes the page. */
    open fun isSwipeBackEnabled(): Boolean = true

    protected open fun applySkin(moreLayoutInflater: MoreLayoutInflater) {
        if (isSkinEnabled) {
            SkinInstaller.getInstance().install(moreLayoutInflater)
        }
    }


    /**
     * 在[AppCompatActivity.setContentView]前调用
     */
    protected open fun onPreCreate() {}


    /**
     * 在[AppCompatActivity.setContentView]后调用
     */
    protected open fun onContentViewCreated(savedInstanceState: Bundle?) {}

    /**
     * Unlike a plain showLoading, this also blocks back until hideLoading or onError.
     */
    override fun onLoadingStart(loading: Any?) {
        showLoading(loading)
        backPressIntercepted = true
    }

    /**
     * A StatusLayout takes priority; the loading popup is used only when statusLayout is null.
     */
    override fun showLoading(loading: Any?) {
        val statusLayout = statusLayout
        if (statusLayout != null) {
            statusLayout.showLoading()
        } else {
            loadingManager.showLoading(loading)
        }
    }

    override fun hideLoading(loading: Any?) {
        val statusLayout = statusLayout
        if (statusLayout != null) {
            statusLayout.showContent()
        } else {
            loadingManager.hideLoading()
        }
        // Cleared even when loading was started with showLoading rather than onLoadingStart.
        backPressIntercepted = false
    }

    override fun onError(e: Throwable, loading: Any?) {
        // Without a StatusLayout the error is not shown, but the loading popup is removed and back
        // is unblocked.
        statusLayout?.showError(loading) ?: loadingManager.hideLoading()
        backPressIntercepted = false
    }

    protected open fun superOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Note: call super onCreate at [superOnCreate]
     * 注意：请在[superOnCreate]方法调用super的[onCreate]方法
     *
     * @see [superOnCreate]
     */
    @SuppressLint("PrivateApi", "MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags are set before super.onCreate, so they are in place before the decor
        // and content are built.
        if (isStatusBarEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 清除 FLAG_TRANSLUCENT_STATUS，布局延伸到状态栏下并设置透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.statusBarColor = Color.TRANSPARENT
            }
        }
        savedInstanceState?.getBoolean("needNightModeSwitch")
        superOnCreate(savedInstanceState)

        if (isStatusBarEnabled()) {
            setTransparentStatusBar()
        }
        onPreCreate()
        // For example, getLayoutId() returning 0 with layoutId = R.layout.x inflates R.layout.x; a
        // non-zero getLayoutId() is used as is.
        var contentViewLayout = getLayoutId()
        if (contentViewLayout == 0) {
            contentViewLayout = layoutId
        }
        if (contentViewLayout != 0) {
            setContentView(contentViewLayout)
        }
        onContentViewCreated(savedInstanceState)

        // Unbinding first means a repeated onCreate does not bind the same owner a second time.
        unbindBackInterceptor()
        bindBackInterceptor()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is written only when it is true, so the key is missing from the bundle
        // otherwise.
        outState.takeIf { needNightModeSwitch }?.apply {
            putBoolean("needNightModeSwitch", needNightModeSwitch)
        }
    }

    override fun shouldUpRecreateTask(targetIntent: Intent?): Boolean {
        return super.shouldUpRecreateTask(targetIntent)
    }

    fun isActivityResumed(): Boolean {
        return resumed
    }

    override fun onResume() {
        // resumed is true from the start of onResume until the start of onPause.
        resumed = true
        super.onResume()
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onBackPressed() {
        // While loading is intercepting back, the press is dropped and the activity stays open.
        if (!backPressIntercepted) {
            super.onBackPressed()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Lets the manager drop its cached popup when the popup is not on screen.
        loadingManager.onTrimMemory(level)
    }

    fun requestPermissions(permissions: Array<out String>): Boolean {
        // Uses request code 1000. The return value is true only when a system request was made;
        // false means every permission was already held.
        return requestPermissionsIfNeeded(permissions, 1000)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array comes from an interrupted request, so onPermissionResult is not
        // called for it.
        if (grantResults.isNotEmpty()) {
            onPermissionResult(
                permissions,
                grantResults,
                PermissionUtils.isAllGranted(grantResults),
                requestCode
            )
        }
    }

    fun requestPermissionsIfNeeded(
        permissions: Array<out String>,
        requestCode: Int
    ): Boolean {
        // Asks for the whole array even when only some of the permissions are missing.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
            return true
        }
        return false
    }


    interface BackPressInterceptor {
        fun onBackPressed(): Boolean
    }
}
