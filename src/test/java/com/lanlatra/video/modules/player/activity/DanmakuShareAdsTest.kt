/*
 * Plays videos in VideoDetailActivity against the fake backend to test danmaku, sharing and ad
 * gates. `playing` opens a page and waits for playback. `adPage` builds the activity directly.
 * `useConfig` and `adConfig` put an ad configuration into GlobalStore once the remote one has
 * arrived. Time-driven behaviour is stepped with `advance`, and results are read from recorded
 * server calls, MMKV keys, toasts and dialogs. setUp and tearDown both call unpinAdConfig, and
 * tearDown finishes in-flight work, so no ad state or request outlives a test.
 */
package com.lanlatra.video.modules.player.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.danmaku.DanmakuControllerView
import com.google.gson.Gson
import com.lanlatra.advance
import com.lanlatra.awaitRemoteConfig
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.find
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.openVideoDetail
import com.lanlatra.player
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.routed
import com.lanlatra.textView
import com.lanlatra.unpinAdConfig
import com.lanlatra.video.modules.index.home2.PopularizeActivity
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.widget.VideoPlayerAdvView
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DanmakuShareAdsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        // Stored before any page opens, so every page here reads not_wifi_auto_play as true.
        MMKV.defaultMMKV().encode("not_wifi_auto_play", true)
        unpinAdConfig()
    }

    @After
    fun tearDown() {
        finishInFlightWork()
        unpinAdConfig()
    }


    private fun playing(id: String) = openVideoDetail(id).get().also { page -> waitUntil { page.player.isPlaying } }

    /** The page opened without the index screens, whose sign-up would start the free-ad hour of a new device. */
    private fun adPage(id: String) =
        Robolectric.buildActivity(VideoDetailActivity::class.java, Intent().putExtra("video_id", id)).setup().get()

    /**
     * The cast fails if the player holds no DanmakuControllerView.
     */
    private val Activity.danmaku get() = player.find { it is DanmakuControllerView } as DanmakuControllerView

    /**
     * Lists which of the four fixture texts currently have a view, in this fixed order rather than
     * screen order.
     */
    private fun DanmakuControllerView.shown() = listOf("前方高能", "好看", "第三条弹幕", "第二集开始了").filter { textView(it) != null }


    /**
     * The remote config is awaited first, so the test's config is put after it and is the one left
     * in the store.
     */
    private fun useConfig(json: String) {
        awaitRemoteConfig()
        GlobalStore.getInstance().put(ConfigBean::class.java, Gson().fromJson(json, ConfigBean::class.java))
    }

    /**
     * Gives each slot name the same entry. For example, adConfig("sharedAd") adds "sharedAd":
     * {"csjStatus": true, "csjAdvId": "ad"}, and several names are joined with ", ".
     */
    private fun adConfig(vararg slots: String) = """{"configAdvertise": {"adSwitch": true, "unlockedVideoTime": 60,
        "android": {"csjAdAppId": "csj", "csjAdWeight": 1, ${slots.joinToString { "\"$it\": {\"csjStatus\": true, \"csjAdvId\": \"ad\"}" }}}}}"""

    @Test
    fun danmakuFollowTheEpisodeThePositionAndTheSwitch() {
        val page = playing("2")
        val danmaku = page.danmaku
        waitUntil { danmaku.isPrepared() }
        // After 2.1 s of playback the first three danmaku are showing, but not the one from the
        // second episode.
        advance(2100)
        assertEquals(listOf("前方高能", "好看", "第三条弹幕"), danmaku.shown())
        // These two calls pass empty lists and other episode and position arguments, and must
        // leave the three shown danmaku in place.
        page.handleDanmakuReady(emptyList(), 0, 0, 3, 0)
        page.handleDanmakuReady(emptyList(), 0, 0, 2, 1)
        assertEquals(3, danmaku.shown().size)

        val wrapper = (page.player.find { it is StandardVideoController } as StandardVideoController).controlWrapper
        // Seeking to 0 ms and to 1000 ms both leave only the first danmaku shown.
        wrapper.seekTo(0)
        assertEquals(listOf("前方高能"), danmaku.shown())
        wrapper.seekTo(1000)
        assertEquals(listOf("前方高能"), danmaku.shown())

        // The switch is labelled "弹幕开" while danmaku are on; clicking it hides the view, and the
        // "弹幕关" label brings it back.
        page.player.textView("弹幕开")!!.performClick()
        assertEquals(View.GONE, danmaku.visibility)
        page.player.textView("弹幕关")!!.performClick()
        assertEquals(View.VISIBLE, danmaku.visibility)

        // Switching to episode index 1 reloads the danmaku, and only that episode's line appears.
        page.play(1)
        waitUntil { page.playerPosition == 1 && danmaku.isPrepared() }
        assertEquals(listOf("第二集开始了"), danmaku.shown())
    }

    @Test
    fun aTappedDanmakuOpensItsMenu() {
        val page = playing("2")
        val danmaku = page.danmaku
        fun shown() = waitUntil { danmaku.isPrepared() && danmaku.textView("前方高能") != null }
        shown()
        fun open(action: Int) {
            danmaku.textView("前方高能")!!.performClick()
            danmaku.findViewById<View>(action).performClick()
        }

        // A like while logged out routes to login. Logging in reloads the detail and restarts
        // playback, so the test waits for both and for the danmaku to show again.
        open(R.id.iv_like)
        assertTrue(routed("/user/login"))
        val loads = server.calls("GET", "/static/video/detail/2.json").size
        logIn()
        waitUntil { server.calls("GET", "/static/video/detail/2.json").size > loads && page.player.isPlaying }
        shown()
        open(R.id.iv_like)
        waitUntil { server.calls("POST", "/v2/danmaku/like").any { it.param("id") == "1" } }
        // A second like on the same danmaku must not send another request; the total stays at one.
        open(R.id.iv_like)
        assertEquals(1, server.calls("POST", "/v2/danmaku/like").size)

        open(R.id.iv_plus)
        waitUntil { ShadowToast.getTextOfLatestToast() == page.getString(R.string.danmaku_submit_success) }
        val sent = server.calls("POST", "/v2/danmaku/send").single()
        // The "+" action resends the tapped text as a new danmaku for video 2, episode 0, second
        // 0.
        assertEquals(listOf("前方高能", "2", "0", "0"), listOf("content", "vodId", "index", "second").map { sent.param(it) })

        open(R.id.iv_report)
        // Choosing the second reason, at index 1, sends reason "2" for danmaku 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitUntil { server.calls("POST", "/v2/danmaku/report").any { it.param("reason") == "2" && it.param("id") == "1" } }

        open(R.id.iv_bomb)
        advance(300)
        // 300 ms after the bomb action, hideDanmakuMultiFunWindow must return false.
        assertFalse(danmaku.hideDanmakuMultiFunWindow())
    }

    @Test
    fun sharingNeedsTheShortLinkAndIsReportedOnceDone() {
        val page = playing("2")
        page.shareVideo()
        // With no short link stored yet, sharing fails with a data error toast.
        assertEquals("分享失败,数据异常", ShadowToast.getTextOfLatestToast())

        MMKV.defaultMMKV().encode("share_short_url", "http://s.example/abc")
        page.findViewById<View>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_copy_link).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://s.example/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        page.shareVideo()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_wx).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先安装微信" }

        page.player.textView("全屏")!!.performClick()
        page.player.textView("分享")!!.performClick()
        // Sharing from full screen leaves full screen while the panel is open. Choosing the poster
        // returns to full screen and routes to the poster creator.
        assertFalse(page.player.isFullScreen)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_create_poster).performClick()
        waitUntil { page.player.isFullScreen }
        assertTrue(routed("/share/poster_creator"))

        // With the sharedAd slot on, the WeChat share shows a toast first. The result for request
        // 109 and 5 s of advanced time must then store a free-ad timestamp and make exactly one
        // more invitetime request.
        useConfig(adConfig("sharedAd"))
        val reports = server.calls("GET", "/v2/device/invitetime").size
        val toasts = ShadowToast.shownToastCount()
        page.shareVideo()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_wx).performClick()
        waitUntil { ShadowToast.shownToastCount() > toasts }
        shadowOf(page).callOnActivityResult(109, Activity.RESULT_OK, null)
        advance(5000)
        waitUntil { MMKV.defaultMMKV().decodeLong("free_ad_second_timestamp") > 0 }
        finishInFlightWork()
        assertEquals(reports + 1, server.calls("GET", "/v2/device/invitetime").size)
    }

    @Test
    fun thePlayAdHoldsThePlayerUntilARewardedVideo() {
        useConfig(adConfig("playVideoAd", "unlockedVideoAd"))
        val page = adPage("2")
        waitUntil { page.getDetail() != null }
        finishInFlightWork()
        // The play ad is attached to the player and holds it paused.
        val ad = page.player.find { it is VideoPlayerAdvView }!!
        assertFalse(page.player.isPlaying)

        // A failed reward shows the network toast and leaves the ad attached.
        TTAdSdk.setRewardOutcome(false, 0)
        ad.findViewById<View>(R.id.tv_look_ad).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "发放失败，请确保网络畅通后重试" }
        assertTrue(ad.parent != null)

        // A granted reward removes the ad, starts playback and records when the ad was watched. A
        // page opened after that plays with no ad view at all.
        TTAdSdk.setRewardOutcome(true, 1)
        ad.findViewById<View>(R.id.tv_look_ad).performClick()
        advance(2000)
        waitUntil { ad.parent == null && page.player.isPlaying }
        assertTrue(MMKV.defaultMMKV().decodeLong(VideoPlayerAdvView.AdvContainerController.KEY_LAST_READ_PLAY_VIDEO_AD_TIME) > 0)
        assertNull(adPage("2").also { waitUntil { it.player.isPlaying } }.player.find { it is VideoPlayerAdvView })

        ad.findViewById<View>(R.id.tv_share).performClick()
        // Drains every started activity, since the ad's share button must have launched
        // PopularizeActivity among them.
        assertTrue(generateSequence { shadowOf(page).nextStartedActivity }.any { it.component!!.className == PopularizeActivity::class.java.name })
    }

    @Test
    fun lockedEpisodesNeedAnUnlockAdUnlessDownloadedOrOutsideTheRange() {
        useConfig(adConfig("unlockedVideoAd"))
        val page = adPage("1").also { waitUntil { it.player.isPlaying } }
        // Episode index 2 is gated by the unlock ad: the position moves to 2, but playback waits
        // for the ad.
        page.play(2)
        waitUntil { page.player.find { it is VideoPlayerAdvView }?.parent != null }
        assertEquals(2, page.playerPosition)
        assertFalse(page.player.isPlaying)
        page.player.find { it is VideoPlayerAdvView }!!.findViewById<View>(R.id.tv_look_ad).performClick()
        waitUntil { page.player.isPlaying && page.player.find { it is VideoPlayerAdvView }?.parent == null }
        page.play(1)
        // Going back to episode 2 after unlocking it must play its v3.mp4 stream.
        page.play(2)
        waitUntil { page.playerController.currentUrl!!.endsWith("v3.mp4") && page.player.isPlaying }

        // Plays the episode, runs pending main-looper work, and reports whether an ad view is
        // attached for it.
        fun VideoDetailActivity.locks(episode: Int): Boolean {
            play(episode)
            shadowOf(Looper.getMainLooper()).idle()
            return episodeController.adViewAttached()
        }
        val random = adPage("7").also { waitUntil { it.getDetail() != null } }
        // For video 7 exactly one of the episodes 0 to 2 is locked. A freshly opened page must
        // lock that same episode, so the choice holds across openings.
        val locked = (0..2).filter { random.locks(it) }
        assertEquals(1, locked.size)
        assertTrue(adPage("7").also { waitUntil { it.getDetail() != null } }.locks(locked[0]))
    }
}
