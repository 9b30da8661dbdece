/*
 * Tests PopularizeFragment, the invite page at index 2 of MainActivity, against the fake backend.
 * One test reads the score rules and the QR code drawn from the stored short link. Another follows
 * the invite button to either the login dialog or the share panel. A third covers routes, plus the
 * status bar and bottom bar reacting to scrolling. The last opens the page through its own route
 * as PopularizeActivity. Dialogs, toasts and started activities are read through Robolectric
 * shadows, and routes through `routed`.
 */
package com.lanlatra.video.modules.index.home2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.basic.util.dpToPx
import com.lanlatra.appIsCurrent
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.routed
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.index.dialog.InviteLoginDialog
import com.lanlatra.video.modules_index.R
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PopularizeFragmentTest {
    @After
    fun tearDown() = finishInFlightWork()

    @Before
    fun setUp() {
        BackendServer.start()
        appIsCurrent()
    }

    private fun openInvite(): Pair<MainActivity, PopularizeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setCurrentPage(2)
        return activity to activity.supportFragmentManager.findFragmentByTag("page2") as PopularizeFragment
    }

    /**
     * Runs the main looper for one second before every click, so any delayed work has run and
     * clicks are a second apart on the looper clock.
     */
    private fun PopularizeFragment.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        requireView().findViewById<View>(id).performClick()
    }

    /**
     * Null while the image view has no BitmapDrawable.
     */
    private fun PopularizeFragment.qr() = (requireView().findViewById<ImageView>(R.id.iv_qrcode).drawable as BitmapDrawable?)?.bitmap


    /**
     * Collects every TextView in the latest dialog that has an id other than the platform title;
     * the share panel must yield 7 of them.
     */
    private fun panelEntries(): List<TextView> {
        val panel = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup)
        val found = mutableListOf<TextView>()
        fun walk(v: View) {
            if (v is TextView && v.id != View.NO_ID && v.id != android.R.id.title) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(panel)
        return found
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rulesAndTheQrCodeOfTheShortUrl() {
        val (_, page) = openInvite()
        waitUntil { page.requireView().findViewById<TextView>(R.id.tv_look_score).text == "60" && page.qr() != null }
        assertEquals("100", page.requireView().findViewById<TextView>(R.id.tv_install_score).text)
        val first = page.qr()!!
        // The bitmap is sized in pixels from 97.5 dp on this device's density.
        assertEquals(page.requireContext().dpToPx(97.5f), first.width)

        val config = ConfigBean.getConfig()
        GlobalStore.getInstance().put(ConfigBean::class.java, config)
        // Putting the same config again, while the short link is unchanged, must keep the very
        // same bitmap object.
        assertSame(first, page.qr())
        MMKV.defaultMMKV().encode("share_short_url", "http://127.0.0.1/s/NEW")
        GlobalStore.getInstance().put(ConfigBean::class.java, config)
        val second = page.qr()
        assertNotSame(first, second)
        // A blank short link leaves the previous QR code in place instead of drawing a new one.
        MMKV.defaultMMKV().encode("share_short_url", " ")
        GlobalStore.getInstance().put(ConfigBean::class.java, config)
        assertSame(second, page.qr())
        for (link in listOf("http://127.0.0.1:54330/s/ZZB1", "http://127.0.0.1:59442/s/UIW9", "http://127.0.0.1:56131/s/ZWMW")) {
            MMKV.defaultMMKV().encode("share_short_url", link)
            GlobalStore.getInstance().put(ConfigBean::class.java, config)
            // Each link must survive encoding and decoding exactly, so the code holds the full
            // URL, port and path included.
            assertEquals(link, page.qr()!!.decoded())
        }
    }

    /**
     * Copies the ARGB pixels into ZXing's luminance source, binarizes them and reads one QR code;
     * ZXing throws if none is found.
     */
    private fun Bitmap.decoded(): String {
        val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))).text
    }

    @Test
    fun inviteOpensTheLoginDialogOrTheSharePanel() {
        val (activity, page) = openInvite()
        // The invite code must be stored before the clicks, since the copied link ends with it.
        waitUntil { MMKV.defaultMMKV().decodeString("invite_code") != null }
        page.click(R.id.fl_invite)
        assertTrue(ShadowDialog.getLatestDialog() is InviteLoginDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_invite_login).performClick()
        assertTrue(routed("/user/login"))

        logIn()
        page.click(R.id.fl_invite)
        assertEquals(7, panelEntries().size)
        panelEntries().first { it.id == R.id.tv_share_copy_link }.performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied link must end with "inviteCode=" followed by the stored code.
        assertTrue(clip.getItemAt(0).text.endsWith("inviteCode=" + MMKV.defaultMMKV().decodeString("invite_code")))

        page.click(R.id.fl_invite)
        panelEntries().first { it.id == R.id.tv_share_wx }.performClick()
        // Robolectric has neither WeChat nor QQ installed, so each share ends in its install
        // prompt toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
        page.click(R.id.fl_invite)
        panelEntries().first { it.id == R.id.tv_share_qq }.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先安装QQ" }
        page.click(R.id.fl_invite)
        panelEntries().first { it.id == R.id.tv_share_more }.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The "more" entry starts a chooser whose inner intent shares a PNG image.
        assertEquals("image/png", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type)
        page.click(R.id.fl_invite)
        shadowOf(Looper.getMainLooper()).idle()
        // After a layout pass the poster entry must have a height above zero before it is clicked.
        panelEntries().first { it.id == R.id.tv_share_create_poster }.apply { assertTrue(height > 0) }.performClick()
        assertTrue(routed("/share/poster_creator"))

        User.setCurrent(null)
        page.click(R.id.fl_invite)
        // Once the user is cleared, the invite button falls back to the login dialog.
        assertTrue(ShadowDialog.getLatestDialog() is InviteLoginDialog)
    }

    @Test
    fun routesAndScrollingTheStatusBarAndTheInviteBar() {
        val (activity, page) = openInvite()
        page.click(R.id.tv_invite_record)
        page.click(R.id.fl_daily_sign)
        page.click(R.id.fl_score)
        // Each of the three entries must have produced its own route.
        assertTrue(routed("/index/popularize_user_list") && routed("/common/daily_task") && routed("/common/score_mall"))

        shadowOf(Looper.getMainLooper()).idle()
        val scroll = page.requireView().findViewById<NestedScrollView>(R.id.nsl)
        // The farthest the scroll view can move: content height minus viewport height.
        val range = scroll.getChildAt(0).measuredHeight - scroll.measuredHeight
        val bar = page.requireView().findViewById<View>(R.id.fl_bottom_invite)
        val lightFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        scroll.scrollTo(0, (range * 0.3).toInt())
        // At 30% of the range the light status-bar flag is set and the bottom invite bar stays
        // hidden. At 90% the bar shows.
        assertTrue(activity.window.decorView.systemUiVisibility and lightFlag != 0)
        assertEquals(View.GONE, bar.visibility)
        scroll.scrollTo(0, (range * 0.9).toInt())
        assertEquals(View.VISIBLE, bar.visibility)
        scroll.scrollTo(0, 0)
        // After scrolling back to the top and one second of looper time, the bar hides again and
        // the light flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, bar.visibility)
        assertEquals(0, activity.window.decorView.systemUiVisibility and lightFlag)
    }

    @Test
    fun theRouteShowsThePageWithItsBackButton() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ARouter.getInstance().build("/index/popularize").navigation(main)
        // The route's started intent is captured from MainActivity and used to build
        // PopularizeActivity, so the activity gets the extras the route set.
        val screen = Robolectric.buildActivity(PopularizeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val titleBar = screen.findViewById<com.lanlatra.basic.widget.DefaultTitleBar>(R.id.id_title_bar)
        assertEquals(View.VISIBLE, titleBar.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        // The back button must have content height left after its vertical padding, so it is
        // actually visible.
        assertTrue(titleBar.backView.run { height - paddingTop - paddingBottom } > 0)
        titleBar.backView.performClick()
        assertTrue(screen.isFinishing)
    }
}
