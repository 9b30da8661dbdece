/*
 * Exercises PlayerPresenter through a RecordingPage activity that implements PlayerView and logs
 * every callback with its payload. Each test starts BackendServer, calls presenter methods and
 * waits on the callback count or on the server's request log. Assertions then read the recorded
 * payloads, the requests the server saw, MMKV entries and toasts. Several steps first log in or
 * store history or config, so the order of calls inside a test matters.
 */
package com.lanlatra.video.data

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.google.gson.Gson
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.Apps
import com.lanlatra.bean2.FeedbackType
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLike
import com.lanlatra.awaitRemoteConfig
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.player.bean2.RecommendVideo
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerPresenterTest {
    @After
    fun tearDown() = finishInFlightWork()

    /** Joins PlayerPresenter as the detail page does, and records what it is told. */
    @CreatePresenter(PlayerPresenter::class)
    class RecordingPage : AppCompatActivity(), PlayerView {
        // The presenter delegate builds the PlayerPresenter named in @CreatePresenter and attaches
        // it to this page.
        val presenter: VideoOperations by presenter()
        // Each entry is "name:success" with its payload, in arrival order, and await() counts
        // entries here.
        val calls = mutableListOf<Pair<String, Any?>>()

        override fun onDetailReceived(success: Boolean, detail: VideoDetail?) { calls += "detail:$success" to detail }
        override fun onAddLikeResult(success: Boolean, like: VideoLike?) { calls += "like:$success" to like }
        override fun onCancelLikeResult(success: Boolean) { calls += "cancelLike:$success" to null }
        override fun onFollowResult(success: Boolean, followed: Boolean) { calls += "upvote:$success" to followed }
        override fun onPlayStateChanged(success: Boolean, count: Int) { calls += "watch:$success" to count }
        override fun onRecommendVideo(video: RecommendVideo) { calls += "recommend" to video }
        override fun onReportVideoAction(success: Boolean, e: Throwable?) { calls += "feedback:$success" to e }
        override fun onFeedbackTypes(types: List<FeedbackType>) { calls += "feedbackTypes" to types }
        override fun onFreeAdTime(success: Boolean) { calls += "freeAd:$success" to null }

        // Returns the latest entry whose label starts with the prefix, and throws if there is
        // none.
        fun last(name: String) = calls.last { it.first.startsWith(name) }
    }

    private lateinit var server: BackendServer
    /**
     * Built once per test instance, so calls starts empty in every test.
     */
    private val page = Robolectric.buildActivity(RecordingPage::class.java).setup().get()
    private val presenter get() = page.presenter

    @Before
    fun setUp() {
        server = BackendServer.start()
    }

    /**
     * Waits until the running total reaches count, so each step passes the total it expects, not a
     * delta.
     */
    private fun await(count: Int) = waitUntil { page.calls.size >= count }

    @Test
    fun videoDetailComesWithItsPartsAndTheSavedHistory() {
        // Takes the current view count for video 2 as a baseline, so the later check measures only
        // the requests this test caused.
        val views = server.calls("POST", "/web/video/view").count { it.param("vodId") == "2" }
        logIn()
        // Stores history for video 2 at episode 2. The callback reads episodePos 2 from it, and
        // this history was stored before the detail was loaded.
        MMKV.mmkvWithID("video_history_list").encode("2", VideoHistoryDetail().apply {
            videoId = 2; episodePos = 2; progress = 300
        })
        // Follows video 2 first, so the detail that arrives later reports videoTop.state 1.
        presenter.follow(2, true)
        await(1)
        var callbackDetail: VideoDetail? = null
        var episodeAtCallback = -1
        presenter.loadVideoDetail("2", "home") {
            callbackDetail = it
            episodeAtCallback = it.history.episodePos
        }
        await(2)
        val (call, detail) = page.last("detail")
        assertEquals("detail:true", call)
        detail as VideoDetail
        assertEquals(2, episodeAtCallback)
        assertEquals(callbackDetail, detail)
        assertEquals(1, detail.videoTop.state)
        assertTrue(detail.isDownloadEnable)
        assertNull(detail.like)
        assertNotNull(detail.watchInfo)

        // Waits for the remote config first, or its later arrival would replace the config put on
        // the next line.
        awaitRemoteConfig()
        GlobalStore.getInstance().put(ConfigBean::class.java, Gson().fromJson("""{"downloadEnable": false}""", ConfigBean::class.java))
        presenter.loadVideoDetail("2", null, null)
        await(3)
        assertFalse((page.last("detail").second as VideoDetail).isDownloadEnable)
        // Video 2 is loaded twice, yet its view count is expected to rise by exactly 1.
        assertEquals(views + 1, server.calls("POST", "/web/video/view").count { it.param("vodId") == "2" })
        // After logging out, a detail comes without watchInfo and with download off.
        User.setCurrent(null)
        presenter.loadVideoDetail("3", null, null)
        await(4)
        val logOutDetail = page.last("detail").second as VideoDetail
        assertNull(logOutDetail.watchInfo)
        assertFalse(logOutDetail.isDownloadEnable)

        val before = server.received.size
        // A non-numeric id fails without any request, since the received size is unchanged. The id
        // "99" fails after reaching the server.
        presenter.loadVideoDetail("abc", null, null)
        await(5)
        assertEquals("detail:false" to null, page.calls[4])
        assertEquals(before, server.received.size)
        presenter.loadVideoDetail("99", null, null)
        await(6)
        assertEquals("detail:false" to null, page.calls[5])
    }

    @Test
    fun actorInfoAndVideosByPage() {
        var actorName: String? = null
        presenter.loadActorInfo(1) { actorName = it.name }
        waitUntil { actorName != null }
        assertEquals("演员1号", actorName)
        // An unknown actor ends in the toast "不存在", and the callback never runs, so actorName
        // keeps "演员1号".
        presenter.loadActorInfo(9) { actorName = "wrong" }
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("演员1号", actorName)

        val pages = mutableListOf<Pair<List<Int>, Boolean>>()
        // With a page size of 4, page 1 holds ids 1, 2, 3 and 5 and is not the last page. Page 2
        // holds ids 6 and 8 and is the last page.
        presenter.loadActorVideos(1, 1, 4) { pages += it.list.map { v -> v.id } to it.isLastPage }
        waitUntil { pages.size == 1 }
        presenter.loadActorVideos(1, 2, 4) { pages += it.list.map { v -> v.id } to it.isLastPage }
        waitUntil { pages.size == 2 }
        assertEquals(listOf(listOf(1, 2, 3, 5) to false, listOf(6, 8) to true), pages)
    }

    @Test
    fun likesUpvotesWatchStateAndFeedback() {
        logIn(8, "t8")
        presenter.addLike(2, 0, 1, 95L, true)
        await(1)
        val like = page.last("like:true").second as VideoLike
        assertEquals(1 to 95L, like.serial to like.duration)
        // A like sent with false brings no callback at all: after the work drains, only the first
        // like is recorded.
        presenter.addLike(3, 0, 0, 0L, false)
        finishInFlightWork()
        assertEquals(1, page.calls.size)
        presenter.cancelLike(like.id.toString())
        await(2)
        assertEquals("cancelLike:true", page.calls[1].first)

        // The three requests are in flight together and their callbacks can arrive in any order,
        // so the check uses containsAll.
        presenter.follow(4, true)
        presenter.follow(5, false)
        presenter.addCollect(4, 1)
        await(5)
        assertTrue(page.calls.containsAll(listOf("upvote:true" to true, "upvote:true" to false, "watch:true" to 1)))

        presenter.loadFeedbackTypes()
        await(6)
        assertEquals(4, (page.last("feedbackTypes").second as List<*>).size)
        presenter.submitFeedback("卡住了", 2, 1, "第二集")
        await(7)
        assertEquals("feedback:true" to null, page.last("feedback:"))
        val feedback = server.calls("POST", "/web/feedback/submit").last().params
        // The feedback request carries the device id, the model and the member 8 with token t8
        // from logIn.
        assertEquals(listOf(Apps.getDevicesId(), Build.MODEL, "8", "t8"),
            listOf(feedback["device"], feedback["model"], feedback["memberId"], feedback["token"]))
        assertNotNull(feedback["version"])
    }

    @Test
    fun recommendationsAdUnlockAndFreeAdTime() {
        presenter.loadRecommendVideos(2, 1, null)
        await(1)
        val recommended = (page.last("recommend").second as RecommendVideo).list.map { it.id }
        assertEquals(listOf(3, 4, 5, 6, 7, 8), recommended)

        var unlocked = 0
        // With 1000 a toast shows and the block is not run. With 1 the block runs once.
        presenter.runWithAdUnlock(1000, 2) { unlocked++ }
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(0, unlocked)
        presenter.runWithAdUnlock(1, 2) { unlocked++ }
        waitUntil { unlocked == 1 }

        // Sharing registers the device with a non-empty sign and stores a free-ad end time in the
        // future, which makes isFreeAdActive true.
        presenter.reportShare()
        await(2)
        assertEquals("freeAd:true", page.last("freeAd").first)
        val registration = server.calls("POST", "/v2/device/registration").last().params
        assertEquals(Apps.getDevicesId(), registration["device"])
        assertTrue(registration["sign"]!!.isNotEmpty())
        val freeAdEnd = MMKV.defaultMMKV().decodeLong("free_ad_second_timestamp")
        assertTrue(freeAdEnd > System.currentTimeMillis() / 1000)
        assertTrue(ConfigBean.isFreeAdActive())
    }
}
