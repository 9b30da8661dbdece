/*
 * Fragment for the invite-and-earn screen. On view setup it asks one presenter for invite info and
 * another for invite rules, and the view callbacks showInviteRule and onPopularizeInfoLoaded fill
 * the score labels and the QR code. The QR code is encoded from a short URL read from MMKV and
 * cached with that text, so it is re-encoded only when the text changes, including after global
 * User or ConfigBean updates. Scrolling drives the status bar mode and slides a bottom invite bar
 * in and out. Invite taps open the share service's panel, whose platform callback builds a poster
 * asynchronously and hands the bitmap to the matching share method, with at most one poster job
 * kept in posterDisposable.
 */
package com.lanlatra.video.modules.index.home2

import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BarcodeFormat
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.observeGlobal
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.mvp.presenterAt
import com.lanlatra.basic.qrcode.QrCodeEncoder
import com.lanlatra.basic.service.ServiceManager
import com.lanlatra.basic.util.Disposable
import com.lanlatra.basic.util.activity
import com.lanlatra.basic.util.dpToPx
import com.lanlatra.basic.util.loadBitmap
import com.lanlatra.basic.util.setStatusBarLightMode
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.util.toSingleClick
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.DefaultTitleBar
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.home.HomeChildView
import com.lanlatra.video.modules.index.home.InvitePresenter
import com.lanlatra.video.modules.index.home.IndexHomePresenter
import com.lanlatra.video.modules.index.home.InviteActions
import com.lanlatra.video.modules.index.home.InviteView
import com.lanlatra.video.modules.index.home.MeView
import com.lanlatra.video.modules.index.home.VideoActionService
import com.lanlatra.video.modules.index.bean2.InviteRuleBean
import com.lanlatra.video.modules.index.bean2.PopularizeShareInfo
import com.lanlatra.video.modules.index.dialog.InviteLoginDialog
import com.lanlatra.video.modules.index.util.PopularizeShareCallbackV2
import com.lanlatra.video.modules_index.R
import com.tencent.mmkv.MMKV
import com.lanlatra.share.api.ShareService
import support.view.binding.delegate.bindView

/**
 * 推广赚钱
 */
@CreatePresenter(InvitePresenter::class, IndexHomePresenter::class)
class PopularizeFragment :
    BaseMeFragment(R.layout.fragment_popularize),
    HomeChildView, InviteView, MeView, View.OnClickListener {

    /**
     * The index-0 presenter and the index-1 presenter come from the two types declared in
     * CreatePresenter.
     */
    private val popularizePresenter: InviteActions by presenter()
    private val homePresenter: VideoActionService by presenterAt(1)

    private val scrollView: NestedScrollView by bindView(R.id.nsl)
    private val installScoreView: TextView by bindView(R.id.tv_install_score)
    private val lookScoreView: TextView by bindView(R.id.tv_look_score)
    private val qrCodeView: ImageView by bindView(R.id.iv_qrcode)

    /**
     * Read only in onInitView, so setShowBackButton must be called before the view is initialised
     * for it to change the title bar.
     */
    private var showBackButton = false
    private val titleBar: DefaultTitleBar by bindView(R.id.id_title_bar)
    private val bottomInviteLayout: FrameLayout by bindView(R.id.fl_bottom_invite)

    /**
     * Looked up once on first use and may be null; every use goes through a safe call, so a null
     * lookup turns share actions into no-ops.
     */
    private val shareHelper: ShareService? by unsafeLazy {
        ServiceManager.get(
            ShareService::class.java
        )
    }

    /**
     * One instance supplies share URLs, save suffixes and posters; getShareSaveSuffix is always
     * called with null here.
     */
    private val shareCallback: PopularizeShareCallbackV2 by unsafeLazy {
        PopularizeShareCallbackV2()
    }

    /**
     * Dispatches a tapped share-panel entry by its view id. The five platform entries render a
     * poster first and pass the resulting Bitmap to the share method; copy link and create poster
     * build a PopularizeShareInfo from the current invite code directly. Ids not listed fall
     * through the when and do nothing.
     */
    private val sharePlatformCallback: (SharePlatform) -> Unit = {
        val context = context
        when (it.id) {
            R.id.tv_share_wx -> {
                //微信好友
                createPoster {
                    shareHelper?.shareToWechat(context, it, shareCallback.getShareSaveSuffix(null))
                }
            }
            R.id.tv_share_wx_cir -> {
                //微信朋友圈
                createPoster {
                    shareHelper?.shareToMoments(context, it, shareCallback.getShareSaveSuffix(null))
                }
            }
            R.id.tv_share_qq -> {
                //QQ好友
                createPoster {
                    shareHelper?.shareToQQ(context, it, shareCallback.getShareSaveSuffix(null))
                }
            }

            R.id.tv_share_qq_zone -> {
                //QQ空间
                createPoster {
                    shareHelper?.shareToQzone(context, it, shareCallback.getShareSaveSuffix(null))
                }
            }

            R.id.tv_share_more -> {
                //更多分享
                createPoster {
                    shareHelper?.shareToMore(context, it, shareCallback.getShareSaveSuffix(null))
                }
            }

            R.id.tv_share_copy_link -> {
                //复制链接
                shareHelper?.apply {
                    // copyLink gets the URL derived from the invite code, or an empty string if
                    // getShareUrl returns null; the invite code itself stays null when no info has
                    // loaded yet.
                    val data = PopularizeShareInfo()
                    data.inviteCode = popularizeInfo?.inviteCode
                    copyLink(context, shareCallback.getShareUrl(data).orEmpty())
                }
            }

            R.id.tv_share_create_poster -> {
                //制作海报
                shareHelper?.apply {
                    val data = PopularizeShareInfo()
                    data.inviteCode = popularizeInfo?.inviteCode.orEmpty()
                    // The service receives the callback class name rather than the shareCallback
                    // instance, and the invite code is empty rather than null when no info has
                    // loaded.
                    createPoster(context, PopularizeShareCallbackV2::class.java.name, data)
                }

            }
        }
    }

    /**
     * Handle to the in-flight poster job; replaced by each createPoster call and disposed in
     * onDestroy.
     */
    private var posterDisposable: Disposable? = null
    private var popularizeInfo: PopularizeInfo? = null
    /**
     * qrBitmap is the last encoded QR image and lastQrText the short URL it came from; together
     * they let createQrCodeBitmap skip re-encoding.
     */
    private var qrBitmap: Bitmap? = null
    private var lastQrText: String? = null

    fun setShowBackButton(enable: Boolean) {
        this.showBackButton = enable
    }

    /**
     * The install score shows a single rule value; the look score is the sum of every detail
     * entry's score, so an empty detail list shows 0.
     */
    override fun showInviteRule(ruleBean: InviteRuleBean) {
        installScoreView.text = ruleBean.rules.installScore.toString()
        lookScoreView.text = ruleBean.rules.detail.sumOf { it.score }.toString()
    }

    /**
     * Keeps the info for the invite-code lookups made by the share callbacks, then refreshes the
     * QR code.
     */
    override fun onPopularizeInfoLoaded(popularizeInfo: PopularizeInfo) {
        this.popularizeInfo = popularizeInfo
        refreshQrCode()
    }

    /**
     * Sets up the title bar from showBackButton, click handlers, the embedded rule fragment,
     * scroll behaviour and global observers, then starts the first data load.
     */
    override fun onInitView() {
        if (showBackButton) {
            titleBar.apply {
                isVisible = true
                backView.setImageDrawable(this@PopularizeFragment.context.getDrawable(R.drawable.ic_backpressed_arrow_white))
            }
        } else
            titleBar.isVisible = false
        bindClick(R.id.tv_invite_record, toSingleClick())
        bindClick(R.id.fl_invite, toSingleClick())
        bindClick(R.id.fl_bottom_invite, toSingleClick())
        bindClick(R.id.fl_daily_sign, toSingleClick())
        bindClick(R.id.fl_score, toSingleClick())

        // A new RuleFragment replaces whatever occupies fl_rule each time this runs;
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        val ruleFragment = RuleFragment()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fl_rule, ruleFragment)
            .commitAllowingStateLoss()

        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // scale is the scrolled fraction of the scrollable range. With content 3000px tall
                // in a 1000px view, scrollY 500 gives 500/2000 = 0.25, which turns on light status
                // bar mode but stays under the 0.8 needed to show the bottom bar.
                val viewHeight = v.measuredHeight
                val scale = scrollY * 1F / (v.getChildAt(0).measuredHeight - viewHeight)
                if (scale > 0.2) {
                    this@PopularizeFragment.context.activity.window.run {
                        setStatusBarLightMode(this, true)
                    }
                } else {
                    this@PopularizeFragment.context.activity.window.run {
                        setStatusBarLightMode(this, false)
                    }
                }

                // Past 80% the bottom invite bar slides in; the GONE check keeps repeated scroll
                // events from restarting the enter animation.
                if (scale > 0.8) {
                    if (bottomInviteLayout.visibility == View.GONE) {
                        //底部显示的邀请浮窗
                        bottomInviteLayout.visibility = View.VISIBLE
                        bottomInviteLayout.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.anim_enter_up
                            )
                        )
                    }

                } else {
                    // The bar is GONE as soon as the exit animation starts, so later scroll events
                    // below 80% do not restart it; the running animation still draws it.
                    if (bottomInviteLayout.visibility == View.VISIBLE) {
                        val hideAnimation = AnimationUtils.loadAnimation(
                            context,
                            R.anim.anim_exit_down
                        )
                        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                bottomInviteLayout.visibility = View.GONE
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                            }
                        })
                        bottomInviteLayout.startAnimation(hideAnimation)
                        bottomInviteLayout.visibility = View.GONE
                    }
                }
            }

        })
        // A User change, such as logging out, reloads invite info, which comes back through
        // onPopularizeInfoLoaded; a ConfigBean change only re-renders the QR code from the cached
        // URL.
        observeGlobal(User::class.java, { onUserChanged(it) })
        observeGlobal(ConfigBean::class.java, { onConfigChanged(it) })
        loadData()
    }

    /**
     * The top invite area and the floating bottom bar both open the same invite flow.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_invite_record -> {
                onTvInviteRecordClick()
            }

            R.id.fl_invite, R.id.fl_bottom_invite -> {
                onFlInviteClick()
            }
            R.id.fl_daily_sign -> {
                onFlDailySignClick()
            }
            R.id.fl_score -> {
                onFlScoreClick()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Disposes the pending poster job, if any, before the fragment is torn down.
        posterDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Asks both presenters to load; the screen fills in when showInviteRule and
     * onPopularizeInfoLoaded are called.
     */
    protected fun loadData() {
        homePresenter.loadPopularizeInfo()
        popularizePresenter.loadInviteRule()
    }

    private fun onUserChanged(user: User?) {
        //退出登录等操作
        homePresenter.loadPopularizeInfo()
    }

    private fun onConfigChanged(configBean: ConfigBean) {
        refreshQrCode()
    }

    private fun refreshQrCode() {
        // Sets the image every time, even when createQrCodeBitmap returns the cached bitmap or
        // null.
        qrCodeView.setImageBitmap(createQrCodeBitmap())
    }

    private fun onTvInviteRecordClick() {
        ARouter.getInstance().build("/index/popularize_user_list").navigation(context)
    }

    private fun onFlInviteClick() {
        showInviteDialog()
    }

    private fun showInviteDialog() {
        // Logged-in users go straight to the share panel; others get a dialog that offers either
        // sharing anyway or logging in, and each choice dismisses the dialog after acting.
        if (User.isLogin()) {
            //已登录情况下弹出分享弹窗
            shareHelper?.showSharePanel(context, sharePlatformCallback, R.raw.thirty_share_platform_full_popularize)
        } else {
            val dialog = InviteLoginDialog(context).apply {
                setOnShareClickListener {
                    shareHelper?.showSharePanel(context, sharePlatformCallback, R.raw.thirty_share_platform_full_popularize)
                    dismiss()
                }

                setOnLoginClickListener {
                    context.startLogin()
                    dismiss()
                }
            }
            dialog.show()
        }
    }

    private fun onFlDailySignClick() {
        ARouter.getInstance().build("/common/daily_task").withInt("action", 1).navigation()
    }

    private fun onFlScoreClick() {
        // Opens the score mall for a result from this fragment, with request code 100.
        ARouter.getInstance().build("/common/score_mall").navigation(this, 100)
    }

    /** 生成二维码*/
    private fun createQrCodeBitmap(): Bitmap? {
        // Returns the cached bitmap when the stored short URL is missing, blank or the same as
        // last time; before any encode has succeeded that cached value is null, which clears the
        // image view.
        val qrText = getCachedShortUrl()
        if (qrText.isNullOrBlank() || qrText == lastQrText)
            return qrBitmap
        // Encodes a square QR code 195/2 = 97.5 dp wide, converted to pixels, then passes it with
        // the launcher icon to addLogo.
        val bitmap = QrCodeEncoder().encode(
            qrText,
            BarcodeFormat.QR_CODE,
            context.dpToPx(195f / 2),
            context.dpToPx(195f / 2)
        )
        QrCodeEncoder.addLogo(bitmap, context.loadBitmap(R.mipmap.ic_launcher))
        // The previous bitmap is recycled only after the new one is built; refreshQrCode then
        // switches the image view to the new bitmap.
        qrBitmap?.recycle()
        qrBitmap = bitmap
        lastQrText = qrText
        return qrBitmap
    }

    private fun getCachedShortUrl(): String? {
        // Reads the short URL from the default MMKV store; the result is null when nothing is
        // saved under that key.
        return MMKV.defaultMMKV().decodeString("share_short_url")
    }

    private fun createPoster(callback: (Bitmap) -> Unit) {
        // Disposes any earlier poster job before starting a new one, so quick repeated taps leave
        // only the latest job; the share info carries the invite code from the last loaded
        // PopularizeInfo, or null.
        posterDisposable?.dispose()
        posterDisposable = shareCallback.createPoster(context, PopularizeShareInfo().apply {
            inviteCode = popularizeInfo?.inviteCode
        }, callback)
    }

}
