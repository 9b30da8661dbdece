/*
 * Checks the panels opened from the video detail page (summary, upvote, download grid and speed
 * options) and the actor and uploader pages, against a BackendServer started for each test. A
 * panel opens by clicking an entry view and waiting for a view inside it. Closing a panel returns
 * the navigation controller to videoInfoFragment. State that carries between steps lives in MMKV,
 * DownloadManager, the signed-in user and AppFlags.switchOn. tearDown sets switchOn back to null
 * once pending work finishes.
 */
package com.lanlatra.video.modules.player.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.dueeeke.videoplayer.danmaku.DanmakuControllerView
import com.lanlatra.basic.AppFlags
import com.lanlatra.basic.bean.User
import com.lanlatra.appIsCurrent
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.openVideoDetail
import com.lanlatra.player
import com.lanlatra.routed
import com.lanlatra.row
import com.lanlatra.find
import com.lanlatra.textView
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.TaskState
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.player.activity.AuthorActivity
import com.lanlatra.video.modules.player.activity.VideoActorActivity
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules_player.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailPanelsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        appIsCurrent()
        MMKV.defaultMMKV().encode("not_wifi_auto_play", true)
    }

    @After
    fun tearDown() {
        finishInFlightWork()
        // Reset because the download test sets it to false.
        AppFlags.switchOn = null
    }

    /**
     * Waits for a non-empty title, so the detail has loaded before the entry is clicked. It then
     * waits until the shown id exists in the view hierarchy. When entry and shown are the same id,
     * that second wait passes at once.
     */
    private fun VideoDetailActivity.openPanel(entry: Int, shown: Int) {
        waitUntil { findViewById<TextView>(R.id.tv_video_title)?.text?.isNotEmpty() == true }
        findViewById<View>(entry).performClick()
        waitUntil { findViewById<View>(shown) != null }
    }

    private fun VideoDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theSummaryShowsTheVideoAndOpensItsActorsAndUploader() {
        val page = openVideoDetail("2").get()
        page.openPanel(R.id.tv_intro, R.id.tv_summary)
        assertEquals("隐秘的角落", page.text(R.id.tv_title))
        assertEquals("2021 / 大陆 / 剧集", page.text(R.id.tv_tag))
        assertEquals("更新至3集", page.text(R.id.tv_update))
        assertEquals("《隐秘的角落》的剧情简介。", page.text(R.id.tv_summary))
        val uploader = page.findViewById<TextView>(R.id.tv_up_master)
        assertEquals("UP主2", uploader.text.toString())
        // The uploader icon is set asynchronously. Once present, it is 20 dp wide, for example 40
        // px at density 2, with a tolerance of 1 px.
        waitUntil { uploader.compoundDrawables[0] != null }
        assertEquals(page.resources.displayMetrics.density * 20, uploader.compoundDrawables[0].bounds.width().toFloat(), 1f)

        val actors = page.findViewById<RecyclerView>(R.id.rv_actor)
        assertEquals(3, actors.adapter!!.itemCount)
        actors.row(2).performClick()
        // The third actor has no details, so tapping it only shows a toast and starts nothing.
        assertEquals("演员信息不存在", ShadowToast.getTextOfLatestToast())
        actors.row(1).performClick()
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val actorPage = shadowOf(page).nextStartedActivity
        assertEquals(VideoActorActivity::class.java.name, actorPage.component!!.className)
        assertEquals("演员2号", actorPage.getParcelableExtra<ActorInfo>("video_actor_info")!!.name)

        page.findViewById<View>(R.id.ll_up_master).performClick()
        // The uploader page is started for a result and carries umman_id 102.
        val author = shadowOf(page).nextStartedActivityForResult
        assertEquals(AuthorActivity::class.java.name, author.intent.component!!.className)
        assertEquals(102, author.intent.getIntExtra("umman_id", 0))

        page.findViewById<View>(R.id.iv_summary_close).performClick()
        // Closing the summary brings navigation back to videoInfoFragment.
        waitUntil { page.navController!!.currentDestination!!.id == R.id.videoInfoFragment }
    }

    @Test
    fun theUpvoteIsKeptForTheVideo() {
        val page = openVideoDetail("2").get()
        page.openPanel(R.id.tv_follow, R.id.tv_follow)
        waitUntil { page.text(R.id.tv_follow) == "已点赞" }
        val again = openVideoDetail("2").get()
        // A second page for the same video opens already upvoted, so the upvote outlives the first
        // activity.
        waitUntil { again.findViewById<TextView>(R.id.tv_follow)?.text == "已点赞" }
    }

    @Test
    fun anUploaderWithoutNameOrIdOpensNothing() {
        val unnamed = openVideoDetail("4").get()
        unnamed.openPanel(R.id.tv_intro, R.id.tv_summary)
        // Without an uploader name the row is INVISIBLE, keeping its space, while an empty actor
        // list is GONE.
        assertEquals(View.INVISIBLE, unnamed.findViewById<View>(R.id.ll_up_master).visibility)
        assertEquals(View.GONE, unnamed.findViewById<View>(R.id.rv_actor).visibility)

        val noId = openVideoDetail("7").get()
        noId.openPanel(R.id.tv_intro, R.id.tv_summary)
        // Empties the queue of started activities so that the assertion only sees what the click
        // starts.
        while (shadowOf(noId).nextStartedActivity != null) continue
        noId.findViewById<View>(R.id.ll_up_master).performClick()
        assertNull(shadowOf(noId).nextStartedActivity)
    }

    @Test
    fun theDownloadPanelListsTheEpisodesAndDownloadsPaidOnes() {
        val page = openVideoDetail("5").get()
        page.openPanel(R.id.tv_download, R.id.tv_download)
        // While signed out, the download entry routes to login and the grid is not shown.
        assertTrue(routed("/user/login"))
        logIn()
        page.openPanel(R.id.tv_download, R.id.rv_set_grid)
        val grid = page.findViewById<RecyclerView>(R.id.rv_set_grid)
        val layout = grid.layoutManager as GridLayoutManager
        assertEquals(6, layout.spanCount)
        // Six columns, with position 0 spanning all six as the line header.
        assertEquals(6, layout.spanSizeLookup.getSpanSize(0))
        assertEquals("线路一", (grid.row(0) as TextView).text.toString())
        assertTrue(page.text(R.id.tv_cache_remaining).startsWith("剩余空间："))

        val sort = page.findViewById<TextView>(R.id.tv_download_sort)
        assertEquals("倒序", sort.text.toString())
        sort.performClick()
        assertEquals("正序", sort.text.toString())
        // One click reverses the list and flips the label, so row 1, the first row after the
        // header, shows episode 3.
        assertEquals("3", (grid.row(1) as TextView).text.toString())
        // Clicked again to restore the original order, so row n is episode index n - 1.
        sort.performClick()
        page.play(1)
        // Playing index 1 selects grid row 2, because row 0 is the header, and deselects row 1.
        waitUntil { grid.row(2).isSelected }
        assertFalse(grid.row(1).isSelected)

        // Row 1 is episode index 0 of video 5, which costs points. A confirm dialog asks for 10
        // points before the download starts.
        grid.row(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否使用10积分缓存第1集视频", dialog.findViewById<TextView>(com.lanlatra.basic.R.id.tv_dialog_title).text.toString())
        dialog.findViewById<View>(com.lanlatra.basic.R.id.tv_dialog_positive).performClick()
        // Task ids join the video id and the zero-based episode index, so row 1 becomes "5_0" and
        // row 3 becomes "5_2".
        waitUntil(10_000) { DownloadManager.getInstance().findTask("5_0")?.state == TaskState.Finished }
        assertEquals("10", server.calls("POST", "/v2/score/consume").single().param("score"))
        val task = DownloadManager.getInstance().findTask("5_0")!!
        // The finished file has the 300,000 bytes the backend served.
        assertEquals(300_000L, task.info.file.length())
        // A count of 1 under this per-user, per-episode key records that the episode was already
        // paid for.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("SpNames.SP_KEY_DOWNLOAD_VIDEO_${User.getInstance().id}_5_0", 0))

        grid.row(1).performClick()
        // A second click on the same episode only shows a toast and charges nothing.
        assertEquals("你已经缓存过该视频，本次缓存不会消耗积分", ShadowToast.getTextOfLatestToast())
        AppFlags.switchOn = false
        grid.row(3).performClick()
        // With switchOn set to false, the task for episode index 2 exists right after the click,
        // with no dialog to confirm.
        assertNotNull(DownloadManager.getInstance().findTask("5_2"))

        page.findViewById<View>(R.id.bg_look_cache).performClick()
        assertTrue(routed("/common/download_manager"))
        page.findViewById<View>(R.id.iv_antholog_close).performClick()
        // Closing the download panel returns navigation to videoInfoFragment.
        waitUntil { page.navController!!.currentDestination!!.id == R.id.videoInfoFragment }
    }

    @Test
    fun theActorAndAuthorPagesListTheirVideos() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val actor = Gson().fromJson("""{"id": 1, "name": "演员1号", "info": "<p>演员1号，代表作《山海情》。</p>"}""", ActorInfo::class.java)
        ARouter.getInstance().build("/player/video_actor").withParcelable("video_actor_info", actor).navigation(main)
        // The actor page is built from the intent that ARouter started on MainActivity.
        val actorPage = Robolectric.buildActivity(VideoActorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val videos = actorPage.findViewById<RecyclerView>(R.id.rv_videos)
        // 8 rows in total: row 0 is the actor header, with HTML tags stripped from the info, and
        // the videos follow, so row 2 is the second video.
        waitUntil { videos.adapter!!.itemCount == 8 }
        assertEquals("演员1号，代表作《山海情》。", videos.row(0).findViewById<TextView>(R.id.tv_actor_info).text.toString().trim())
        assertEquals("山海情", videos.row(1).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("7.7分", videos.row(1).findViewById<TextView>(R.id.tv_score).text.toString())
        videos.row(2).performClick()
        assertEquals("2", shadowOf(actorPage).nextStartedActivity.getStringExtra("video_id"))

        ARouter.getInstance().build("/player/author").withInt("umman_id", 102).navigation(main)
        val authorPage = Robolectric.buildActivity(AuthorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val uploaded = authorPage.findViewById<RecyclerView>(R.id.rv_videos)
        // The uploader list has no header, so its one row is the video itself.
        waitUntil { uploaded.adapter!!.itemCount == 1 }
        assertEquals("UP主2", authorPage.title)
        uploaded.row(0).performClick()
        assertEquals("2", shadowOf(authorPage).nextStartedActivity.getStringExtra("video_id"))
    }

    @Test
    fun aSpeedOptionSetsThePlayersSpeed() {
        val page = openVideoDetail("2").get()
        waitUntil { page.player.isPlaying }
        page.player.textView("倍速")!!.performClick()
        val options = ShadowDialog.getLatestDialog().window!!.decorView
        // 1.0X is selected before any change.
        assertTrue(options.textView("1.0X")!!.isSelected)
        options.textView("2.0X")!!.performClick()
        assertEquals(2f, page.player.speed)
        // The danmaku view follows the player's speed.
        assertEquals(2f, (page.player.find { it is DanmakuControllerView } as DanmakuControllerView).speed)
        assertTrue(options.textView("2.0X")!!.isSelected)
        assertFalse(options.textView("1.0X")!!.isSelected)
    }
}
