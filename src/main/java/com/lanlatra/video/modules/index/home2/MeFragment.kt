/*
 * Renders the profile tab: a header with avatar, pendant, nickname, gender, score, follow and fan
 * counts and medal, plus a daily sign-in child fragment and a message red dot, and sends each
 * tapped entry to an ARouter path. Profile data comes in two ways: the presenter calls back
 * showMemberInfo and showMemberPage, and a global User event runs onUserChanged, which either
 * draws the cached user or asks the presenter to load it. The last shown score is mirrored in
 * KvStore under "index_me_score", and onResume compares it with the score text to decide whether
 * to reload. Message counts are kept in fields so the red dot can be redrawn later, and their
 * total is also pushed to the host MainActivity's badge. Several entries open screens with request
 * code 100, and onActivityResult uses their results to reload member info or the member page.
 */
package com.lanlatra.video.modules.index.home2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.data.local.kv.store.prefs.KvStore
import app.medal.res.MedalImages
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bytedance.mtesttools.api.TTMediationTestTool
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.bean.ext.UserExt
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.global.GlobalEvents
import com.lanlatra.basic.global.observeGlobal
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.Disposable
import com.lanlatra.basic.util.getActivity
import com.lanlatra.basic.util.loadImage
import com.lanlatra.basic.util.loadSource
import com.lanlatra.basic.util.loadUrl
import com.lanlatra.basic.util.registerWithLifecycle
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.widget.CommonLinearLayout
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.index.bean2.MemberPageBean
import com.lanlatra.video.modules.index.home.MePresenter
import com.lanlatra.video.modules.index.home.MePresenterImpl
import com.lanlatra.video.modules.index.home.MeView
import com.lanlatra.video.modules_index.R
import com.lanlatra.widget_lib.RedDotView
import support.view.binding.delegate.bindView

/**
 * Implements MeView so the presenter can push results into showMemberInfo and showMemberPage, and
 * MainActivity.Refreshable so the host can call refreshData.
 */
@CreatePresenter(MePresenterImpl::class)
class MeFragment : BaseMeFragment(R.layout.fragment_me2), View.OnClickListener, MeView, MainActivity.Refreshable {

    /**
     * Each field from here to csjToolsLayout is a bindView delegate on an id in fragment_me2.
     * resetUserInfo rewrites the header fields for a logged-out user, and showMemberInfo and
     * showMemberPage rewrite them for a logged-in one.
     */
    private val scrollView: NestedScrollView by bindView(R.id.nsv)
    private val headImage by bindView<ImageView>(R.id.iv_head_img)
    private val headPendant by bindView<ImageView>(R.id.iv_head_pendant)
    private val nicknameText by bindView<TextView>(R.id.tv_nickname)
    private val noLoginText by bindView<TextView>(R.id.tv_no_login)
    private val idNumberText by bindView<TextView>(R.id.tv_id_number)
    private val scoreText by bindView<TextView>(R.id.tv_score)
    private val focusText by bindView<TextView>(R.id.tv_focus)
    private val fansText by bindView<TextView>(R.id.tv_fans)
    private val medalCountText by bindView<TextView>(R.id.tv_medal_count)
    private val medalNameText by bindView<TextView>(R.id.tv_medal_name)
    private val smallMedalImage by bindView<ImageView>(R.id.iv_small_medal)
    /**
     * medalLevelLayout and addMedalLayout are never both visible after showMemberInfo: a medalId
     * of 0 shows addMedalLayout, and any other id shows medalLevelLayout.
     */
    private val medalLevelLayout by bindView<CommonLinearLayout>(R.id.ll_medal_level)
    private val addMedalLayout by bindView<CommonLinearLayout>(R.id.ll_add_medal)
    private val medalCountLayout by bindView<CommonLinearLayout>(R.id.ll_medal_count)
    private val genderLayout by bindView<LinearLayout>(R.id.ll_gender)
    private val genderImage by bindView<ImageView>(R.id.iv_gender)
    private val genderText by bindView<TextView>(R.id.tv_gender)
    private val messageRedPoint by bindView<RedDotView>(R.id.message_red_point)
    private val csjToolsLayout by bindView<CommonLinearLayout>(R.id.ll_csj_tools)


    private val presenter by presenter<MePresenter>()

    /**
     * onUserChanged sets this for a logged-out user. While it is true, the next onUserChanged call
     * rebuilds the sign-in fragment and clears it.
     */
    var needLogin = false

    private var subscription: Disposable? = null

    /**
     * Holds the offset restored in onCreateView until initData applies it to the scroll view. It
     * is then zeroed, so the offset is applied only once per view creation.
     */
    private var scrollY = 0

    private var dialog: Dialog? = null

    /**
     * The counts from the last MessageCountType, kept so refreshRedDot can redraw the dot without
     * a new event. Their sum decides whether the dot shows.
     */
    private var noticeCount = 0
    private var commentCount = 0
    private var likeCount = 0
    private var privateCount = 0
    private var systemCount = 0


    /**
     * The last non-null value given to updateMessageCount. initListeners replays it with force so
     * a rebuilt view gets the stored counts.
     */
    private var messageCountType: MessageCountType? = null


    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the offset that onSaveInstanceState stored under "scroll_y". On a first creation
        // the bundle is null, so the offset is 0.
        scrollY = savedInstanceState?.getInt("scroll_y", 0) ?: 0
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
        subscription = null
        dismissDialog()
    }

    private fun hideMedalViews() {
        medalLevelLayout.setVisibility(View.GONE)
        medalCountLayout.setVisibility(View.GONE)
        addMedalLayout.setVisibility(View.GONE)

    }

    /**
     * Serves as the image-loading callback that onClick hands to TTMediationTestTool for the
     * ll_csj_tools entry.
     */
    private fun loadHeadImage(imageView: ImageView, path: String?) {
        // The application context is used so the request is not tied to this fragment's lifecycle.
        // context throws if the fragment is detached.
        Glide.with(context.applicationContext).load(path).into(imageView)
    }

    /**
     * Runs on each global User event registered in initListeners. resetUserInfo first clears the
     * header if nobody is logged in. A logged-in user whose info UserExt.hasFullInfo accepts is
     * drawn at once from the User singleton. Otherwise both presenter loads start, and their
     * callbacks fill the header later.
     */
    private fun onUserChanged(user: User?) {
        resetUserInfo()
        if (User.isLogin()) {
            if (UserExt.hasFullInfo()) {
                showMemberInfo(User.getInstance())
            } else {
                presenter.loadMemberPage(User.getInstance().id)
                presenter.loadMemberInfo(User.getInstance().id)
            }
        } else {
            needLogin = true
            hideMedalViews()
        }

        // For a logged-out user needLogin was just set, so logging out always rebuilds the sign-in
        // fragment. For a logged-in user it is rebuilt only if needLogin was already true.
        if (needLogin) {
            showDailySignIn()
            needLogin = false
        }

    }

    /**
     * Gets the fragment from its ARouter path and casts it to BaseFragment. replace swaps out any
     * earlier instance in fl_daily_sign_in, so repeated calls rebuild it instead of stacking
     * copies. commitAllowingStateLoss lets the commit run even after state is saved, although the
     * change may then be lost on restore.
     */
    private fun showDailySignIn() {
        val signInFragment: BaseFragment =
                ARouter.getInstance().build("/common/index_me_daily_sign_in").navigation() as BaseFragment
        childFragmentManager.beginTransaction().replace(R.id.fl_daily_sign_in, signInFragment)
                .commitAllowingStateLoss()
    }

    /**
     * Acts only when nobody is logged in. It writes 0 to KvStore so the stored score matches the
     * "0" shown in scoreText.
     */
    @SuppressLint("SetTextI18n")
    private fun resetUserInfo() {
        if (!User.isLogin()) {
            KvStore.putInt("index_me_score", 0)
            headImage.setImageResource(R.drawable.ic_default_head_img)
            headPendant.loadUrl("")
            nicknameText.text = "\u7acb\u5373\u767b\u5f55"
            noLoginText.visibility = View.VISIBLE
            idNumberText.visibility = View.GONE
            genderLayout.visibility = View.GONE
            scoreText.text = "0"
            fansText.text = "0"
            focusText.text = "0"
        }
    }

    /**
     * Registering with RxBus here, tied to the lifecycle, is what lets refreshRedCount2 and
     * jumpTopPopularize receive their tagged events. The restored scroll offset is applied after
     * that.
     */
    protected override fun initData() {
        RxBus.get().registerWithLifecycle(this)
        scrollView.scrollY = scrollY
        scrollY = 0
    }

    /**
     * Called by the presenter and by onUserChanged. Gender 1 and 2 pick an icon and a label, and
     * any other value hides the gender row. The score is mirrored to KvStore for onResume. For
     * example, with medalId 0 the level layout is hidden, the add-medal layout is shown, and the
     * count layout stays visible.
     */
    @SuppressLint("SetTextI18n")
    override fun showMemberInfo(memberInfoBean: User) {
        headImage.loadImage(memberInfoBean.avatar) {
            circleCrop().placeholder(R.drawable.ic_default_head_img)
        }

        headPendant.loadUrl(memberInfoBean.pendant)
        nicknameText.text = memberInfoBean.nickname
        idNumberText.visibility = View.VISIBLE
        idNumberText.text = "ID\u53f7\uff1a${memberInfoBean.idNumber}"
        noLoginText.visibility = View.GONE
        genderLayout.visibility = View.VISIBLE
        when (memberInfoBean.gender) {
            1 -> {
                genderImage.setImageResource(R.drawable.ic_index_me_boy)
                genderText.text = "\u7537"
            }
            2 -> {
                genderImage.setImageResource(R.drawable.ic_index_me_girl)
                genderText.text = "\u5973"
            }
            else -> genderLayout.visibility = View.GONE
        }
        scoreText.text = memberInfoBean.score.toString()
        KvStore.putInt("index_me_score", memberInfoBean.score)
        // showMedalViews makes the level and count layouts visible first. The medalId branch below
        // then hides the level layout again when medalId is 0.
        showMedalViews()
        val medalId = memberInfoBean.medalId
        if (medalId == 0) {
            medalLevelLayout.visibility = View.GONE
            addMedalLayout.visibility = View.VISIBLE
        } else {
            addMedalLayout.visibility = View.GONE
            medalLevelLayout.visibility = View.VISIBLE
            // The medal image comes from MedalImages.of, keyed by id, level and the "light1"
            // variant.
            smallMedalImage.loadSource(MedalImages.of(medalId, memberInfoBean.medalLevel, "light1"))
            medalNameText.text = memberInfoBean.medalName
        }
        medalCountText.text = "${memberInfoBean.medalCount}\u52cb\u7ae0"
    }

    /**
     * Leaves addMedalLayout alone; showMemberInfo decides its visibility right after this call.
     */
    private fun showMedalViews() {
        medalLevelLayout.visibility = View.VISIBLE
        medalCountLayout.visibility = View.VISIBLE
    }

    /**
     * Fills the follow, fan and score counts, and mirrors the score to KvStore as showMemberInfo
     * does, so onResume compares against whichever callback ran last.
     */
    @SuppressLint("SetTextI18n")
    override fun showMemberPage(memberPageBean: MemberPageBean) {
        fansText.text = memberPageBean.fansCount.toString()
        focusText.text = memberPageBean.focusCount.toString()
        scoreText.text = memberPageBean.score.toString()
        KvStore.putInt("index_me_score", memberPageBean.score)
    }

    /**
     * A single click handler serves every entry; the test-tools layout is wired through its field.
     * The sign-in fragment is rebuilt each time the listeners are set up.
     */
    protected override fun initListeners() {
        setViewClickListener(R.id.tv_findvideo, this)
        setViewClickListener(R.id.fl_history, this)
        setViewClickListener(R.id.fl_download_mgr, this)
        setViewClickListener(R.id.fl_my_coll, this)
        setViewClickListener(R.id.tv_popularize_record, this)
        setViewClickListener(R.id.ll_setting, this)
        setViewClickListener(R.id.iv_top, this)
        setViewClickListener(R.id.iv_free_ad, this)
        setViewClickListener(R.id.tv_benefit_exchange, this)
        setViewClickListener(R.id.tv_me_deck, this)
        setViewClickListener(R.id.ll_feedback, this)
        setViewClickListener(R.id.tv_tv_cast, this)
        setViewClickListener(R.id.rl_follow, this)
        setViewClickListener(R.id.tv_invite_friend, this)
        setViewClickListener(R.id.tv_me_film_list, this)
        setViewClickListener(R.id.tv_create_film_list, this)
        setViewClickListener(R.id.tv_message, this)
        setViewClickListener(R.id.ll_medal, this)
        setViewClickListener(R.id.ll_score, this)
        setViewClickListener(R.id.ll_focus, this)
        setViewClickListener(R.id.ll_fans, this)
        csjToolsLayout.setOnClickListener(this)

        // User changes published through the global events channel come back as onUserChanged
        // calls for as long as the observer is registered.
        observeGlobal(User::class.java, GlobalEvents.Listener {
            onUserChanged(it)
        })

        if (!User.isLogin()) {
            scoreText.text = "0"
            fansText.text = "0"
            focusText.text = "0"
        }

        showDailySignIn()
        // force skips the visibility check so the stored counts are drawn right away. On first
        // setup messageCountType is null and the call does nothing.
        updateMessageCount(messageCountType, true)
    }

    /**
     * Entries that need an account fall back to context.startLogin when nobody is logged in.
     * Request code 100 is used by iv_top, ll_medal, tv_me_deck and the score mall through this
     * fragment, and by ll_fans and ll_focus through the activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_follow -> if (User.isLogin()) ARouter.getInstance().build("/user/me_follow")
                    .withInt("user_id", User.getInstance().id)
                    .navigation(context)
            else context.startLogin()
            R.id.tv_tv_cast -> ARouter.getInstance().build("/user/user_tv_cast_step").navigation(context)
            R.id.fl_history -> ARouter.getInstance().build("/common/video_history_manager").navigation(context)
            R.id.fl_download_mgr -> ARouter.getInstance().build("/common/download_manager").navigation(context)
            R.id.fl_my_coll -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/common/video_like_manager").navigation(context)
                } else {
                    context.startLogin()
                }
            }
            R.id.tv_me_film_list -> ARouter.getInstance().build("/user/me_film").navigation(context)
            R.id.tv_popularize_record -> {
                ARouter.getInstance().build("/index/popularize_user_list").navigation(context)
            }
            R.id.ll_setting -> {
                // ConfigBean's isNotice flag picks the settings route. When it is true, a login is
                // needed for new_setting. When it is false, new_me_setting opens with no login
                // check.
                if (ConfigBean.getConfig().isNotice) {
                    if (User.isLogin()) {
                        ARouter.getInstance().build("/user/new_setting").navigation(context)
                    } else {
                        context.startLogin()
                    }
                } else {
                    ARouter.getInstance().build("/user/new_me_setting").navigation(context)
                }
            }
            R.id.iv_top -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/personal_page").withInt("user_id", User.getInstance().id).navigation(this, 100)
                } else {
                    context.startLogin()
                }

            }
            // Switches the host pager to page 2. This assumes the host activity is a MainActivity.
            R.id.tv_invite_friend -> {
                (hostActivity() as MainActivity).setCurrentPage(2)
            }
            R.id.tv_findvideo -> {
                ARouter.getInstance().build("/common/find_video").navigation(context)
            }
            R.id.ll_feedback -> {
                ARouter.getInstance().build("/user/help_and_feedback").navigation(context)
            }
            R.id.iv_free_ad, R.id.tv_benefit_exchange -> {
                ARouter.getInstance().build("/common/score_mall").navigation(this, 100)
            }
            R.id.tv_me_deck -> {
                ARouter.getInstance().build("/common/skin_change2").navigation(this, 100)
            }
            R.id.tv_create_film_list -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/me_film_list").navigation(context)
                } else {
                    context.startLogin()
                }

            }
            R.id.tv_message -> {
                ARouter.getInstance().build("/index/message_center_v2").navigation(context)
            }
            R.id.ll_medal -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/me_honor").withInt("user_id", User.getInstance().id).navigation(this, 100)
                } else {
                    context.startLogin()
                }
            }
            R.id.ll_score -> {
                // Opens the daily task screen with action 1, using the navigation overload that
                // takes no context.
                ARouter.getInstance().build("/common/daily_task").withInt("action", 1).navigation()
            }
            // The fans and follow entries share one route and differ only in
            // personal_page_focus_fans_type: 2 for fans, 1 for follows.
            R.id.ll_fans -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/personal_page_fans").withInt("user_id", User.getInstance().id)
                            .withInt("personal_page_focus_fans_type", 2)
                            .navigation(activity, 100)
                } else {
                    context.startLogin()
                }

            }
            R.id.ll_focus -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/personal_page_fans").withInt("user_id", User.getInstance().id)
                            .withInt("personal_page_focus_fans_type", 1)
                            .navigation(activity, 100)
                } else {
                    context.startLogin()
                }

            }

            // context.getActivity() supplies the activity the test tool launches from, and
            // loadHeadImage loads its images.
            R.id.ll_csj_tools -> {
                TTMediationTestTool.launchTestTools(context.getActivity()) { imageView, path ->
                    loadHeadImage(imageView, path)
                }
            }
        }
    }

    /**
     * Only request code 100 is handled. RESULT_OK reloads member info for a logged-in user. Result
     * 14 reloads the member page, or hides the medal views when logged out. Any other result code
     * does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (User.isLogin()) {
                        presenter.loadMemberInfo(User.getInstance().id)
                    }
                }
                14 -> {
                    if (User.isLogin()) {
                        presenter.loadMemberPage(User.getInstance().id)
                    } else {
                        hideMedalViews()
                    }
                }
            }
        }
    }

    /**
     * Handles the "refresh_message_red_point" RxBus tag by passing the counts to
     * MainActivity.setMessageCount. This fragment's own count fields change only through
     * updateMessageCount.
     */
    @Subscribe(
            tags = [
                Tag("refresh_message_red_point")
            ]
    )
    fun refreshRedCount2(messageCountType: MessageCountType) {
        (hostActivity() as MainActivity).setMessageCount(messageCountType)
    }


    /**
     * Safe to call with no dialog, and clearing the field keeps a later call from dismissing the
     * same dialog twice.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Called by the host through Refreshable. The isViewInitialized check keeps presenter
     * callbacks from touching views before they exist, and the id falls back to 0 if the User
     * instance is null.
     */
    override fun refreshData() {
        if (isViewInitialized() && User.isLogin()) {
            presenter.loadMemberInfo(User.getInstance()?.id ?: 0)
        }
    }


    /**
     * Handles the "score_page_to_popularize_page" RxBus tag. The string payload is ignored, and
     * the call switches to page 2 just as tv_invite_friend does.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(tags = [Tag("score_page_to_popularize_page")])
    fun jumpTopPopularize(@Suppress("UNUSED_PARAMETER") str: String) {
        (hostActivity() as MainActivity).setCurrentPage(2)
    }

    /**
     * Reloads member info when the stored score differs from the shown one. For example, a stored
     * 120 against a displayed "100" triggers loadMemberInfo, while a stored 100 does not.
     */
    override fun onResume() {
        super.onResume()
        if (User.isLogin() && KvStore.getInt("index_me_score") != scoreText.text.toString().toInt()) {
            presenter.loadMemberInfo(User.getInstance().id)
        }
    }

    /**
     * Stores the scroll offset under the key that onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("scroll_y", scrollView.scrollY)
    }

    /**
     * A null argument is ignored, and the earlier counts and messageCountType are kept. New counts
     * are stored every time, but the dot is redrawn only when the fragment is visible or force is
     * set. Otherwise the stored values wait for a later forced call.
     */
    fun updateMessageCount(messageCount: MessageCountType?, force: Boolean = false) {
        messageCount?.let {

            this.messageCountType = it
            this.commentCount = messageCount.likeCount
            this.likeCount = messageCount.commentCount
            this.privateCount = messageCount.fansCount
            this.systemCount = messageCount.bulletChatCount
            this.noticeCount = messageCount.normalCount

            if (isFragmentVisible() || force) {
                refreshRedDot()
            }
        }
    }

    private fun refreshRedDot() {
        updateRedDot(commentCount, likeCount, privateCount, systemCount, noticeCount)
    }

    /**
     * Sums the five counts. For example, 2, 0, 1, 0 and 0 give 3, so the dot shows 3, while all
     * zeros hide it. The same total, including 0, is always sent to
     * MainActivity.updateMessageBadge.
     */
    private fun updateRedDot(
        commentCount: Int, likeCount: Int, privateCount: Int, systemCount: Int, noticeCount: Int
    ) {
        val count = commentCount + likeCount + privateCount + systemCount + noticeCount
        if (count > 0) {
            messageRedPoint.visibility = View.VISIBLE
            messageRedPoint.setCount(count)
        } else {
            messageRedPoint.visibility = View.GONE
        }
        (hostActivity() as MainActivity).updateMessageBadge(count)
    }
}
