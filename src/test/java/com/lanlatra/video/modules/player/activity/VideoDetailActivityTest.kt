/*
 * Drives VideoDetailActivity and TaskVideoDetailActivity under Robolectric against a BackendServer
 * started for each test. The tests cover player sizing, the mobile-data tip, retry after a failed
 * load, how the start episode is picked, episode switching and completion, line switching on
 * failure, history saving, reload on sign-in, the like result, sensor-driven orientation and the
 * SDK's player info. Each test opens a page with openVideoDetail or Robolectric.buildActivity,
 * waits on player state with waitUntil and moves time with advance. State shared across steps
 * lives in MMKV, GlobalStore, ClingManager and the backend.url system property, so a test that
 * changes one of these sets it back or relies on setUp and tearDown.
 */
package com.lanlatra.video.modules.player.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import cn.fxlcy.pcdn.collection.StringListSet
import com.dueeeke.videoplayer.player.VideoView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.advance
import com.lanlatra.basic.dialog.BaseDialog
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.find
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.openVideoDetail
import com.lanlatra.player
import com.lanlatra.textView
import com.lanlatra.video.download.Task
import com.lanlatra.video.feature.player.PlayerModule
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.widget.CompleteVideoComponent
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import com.yanbo.lib_screen.entity.RemoteItem
import com.yanbo.lib_screen.manager.ClingManager
import java.io.File
import kotlin.math.min
import net.norravo.sdk.core.SdkContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {
    private lateinit var server: BackendServer
    /**
     * The history helper writes this store and the assertions read it through decodeParcelable and
     * decodeStringSet. Records are keyed by the video id as a string, and the order of those keys
     * is kept under "__keys__".
     */
    private val histories = MMKV.mmkvWithID("video_history_list")

    @Before
    fun setUp() {
        server = BackendServer.start()
        // Defaults to true so pages start playing on their own. The two tests that need the
        // mobile-data tip set it to false before they open a page.
        MMKV.defaultMMKV().encode("not_wifi_auto_play", true)
    }

    @After
    fun tearDown() {
        finishInFlightWork()
        // Cleared after every test because the start-episode test sets a cast item, and any later
        // page would otherwise open in casting mode.
        ClingManager.getInstance().remoteItem = null
    }


    /**
     * Succeeds only when the player is in STATE_PLAYING and playerPosition equals the given
     * zero-based episode index. A page still playing the previous episode therefore does not
     * satisfy it.
     */
    private fun VideoDetailActivity.awaitPlaying(episode: Int) =
        waitUntil { player.currentPlayState == VideoView.STATE_PLAYING && playerPosition == episode }



    /**
     * Writes one history record before a page opens, with episodePos zero-based and progress in
     * seconds. For example, history(2, 1, 2) makes video 2 start at episode 1 with currentPosition
     * at 2000 ms or more.
     */
    private fun history(videoId: Int, episode: Int, seconds: Long) = histories.encode("$videoId", VideoHistoryDetail().apply {
        this.videoId = videoId; episodePos = episode; progress = seconds
    })

    @Test
    fun opensThePlayerTheInfoPageAndPlaysOverMobileDataAfterATap() {
        // Turned off so the page stops at the tip instead of starting playback by itself.
        MMKV.defaultMMKV().encode("not_wifi_auto_play", false)
        val page = openVideoDetail("2").get()
        val metrics = page.resources.displayMetrics
        // The player height is 0.5625 of the shorter screen side, which is 9:16 of the portrait
        // width. A 320 px short side gives (320 * 0.5625).toInt() = 180.
        assertEquals((min(metrics.widthPixels, metrics.heightPixels) * 0.5625f).toInt(), page.player.layoutParams.height)

        // The title arrives only after the detail request, so the test waits for it before looking
        // for the tip.
        waitUntil { page.findViewById<TextView>(R.id.tv_video_title)?.text == "隐秘的角落" }
        val tip = page.player.textView("正在使用移动网络，点击继续播放")!!
        waitUntil { tip.visibility == View.VISIBLE }
        tip.performClick()
        // The tap alone starts episode 0, and the tip is hidden afterwards.
        page.awaitPlaying(0)
        assertEquals(View.GONE, tip.visibility)
    }

    @Test
    fun aFailedDetailShowsRetry() {
        val working = System.getProperty("backend.url")
        // Points loads at an address the test expects to fail. The working URL was saved first so
        // it can be put back.
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val page = openVideoDetail("2").get()
        val status = page.findViewById<ViewGroup>(R.id.sl)
        // Child 0 of the status layout is read as the loading view and child 1 as the error view,
        // by their order in the layout.
        val error = status.getChildAt(1)
        waitUntil { error.visibility == View.VISIBLE }
        // Restored before the tap so that the retried load reaches the server.
        System.setProperty("backend.url", working)
        error.performClick()
        // Retry shows the loading child again before the content arrives.
        assertEquals(View.VISIBLE, status.getChildAt(0).visibility)
        page.awaitPlaying(0)
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun theStartEpisodeIsTheCastOneThenTheLastLookThenTheHistory() {
        // With only a history record, episode 1 plays from at least 2 seconds.
        history(2, 1, 2)
        openVideoDetail("2").get().apply { awaitPlaying(1) }.also { assertTrue(it.player.currentPosition >= 2000) }

        GlobalStore.getInstance().put(LastLookVideo::class.java, LastLookVideo("2", 2, 500, 0))
        // The last-look record is used only because the intent carries last_look_video, and it
        // wins over the history, so episode 2 plays instead of 1.
        openVideoDetail("2") { putExtra("last_look_video", true) }.get().awaitPlaying(2)

        ClingManager.getInstance().remoteItem = RemoteItem("2|0")
        // With a cast item set, episode 0 is chosen even though last_look_video is passed. The
        // page shows the casting state instead of playing.
        val cast = openVideoDetail("2") { putExtra("last_look_video", true) }.get()
        // episodePanel appears only after the detail loads, so it is awaited before mCaseScreening
        // is read.
        waitUntil { cast.episodePanel != null }
        assertEquals(0, cast.playerPosition)
        assertTrue(cast.episodePanel!!.mCaseScreening)
        assertTrue(cast.player.textView("正在投屏：第1集") is TextView)
        ClingManager.getInstance().remoteItem = null

        history(2, 9, 0)
        // Episode 9 is beyond the episodes video 2 has, so the start falls back to episode 0.
        openVideoDetail("2").get().awaitPlaying(0)
    }

    @Test
    fun episodesSwitchAndTheEndPlaysTheNextOneOrOffersReplay() {
        val page = openVideoDetail("2").get()
        page.awaitPlaying(0)
        page.play(1)
        page.awaitPlaying(1)
        // play takes an index, while playItem takes an episode object from the first line. Both
        // end with the same playerPosition.
        page.playItem(page.getDetail()!!.lines[0].episodes[2])
        page.awaitPlaying(2)

        val complete = page.player.find { it is CompleteVideoComponent }!!
        // Runs the last episode to its end. The page then toasts completion and shows the replay
        // view instead of moving on.
        advance(3100)
        assertEquals("已播放完成", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, complete.visibility)
        // Replay restarts the same episode and hides the completion view.
        complete.findViewById<View>(R.id.ll_retry).performClick()
        page.awaitPlaying(2)
        assertEquals(View.GONE, complete.visibility)

        page.play(0)
        page.awaitPlaying(0)
        // On episode 0 the end advances to episode 1 with a different toast.
        advance(3100)
        assertEquals("自动为你播放下一集", ShadowToast.getTextOfLatestToast())
        page.awaitPlaying(1)
    }

    @Test
    fun aFailingLineSwitchesToTheNextAndAFailedLastLineShowsTheError() {
        val page = openVideoDetail("6").get()
        page.awaitPlaying(0)
        // Video 6 starts on a line whose URL ends in /media/v1.mp4.
        assertTrue(page.playerController.currentUrl!!.endsWith("/media/v1.mp4"))
        page.play(2)
        val brokenError = page.player.textView("播放失败，点击重试")!!
        waitUntil { brokenError.visibility == View.VISIBLE }
        val failed = page.playerController.currentUrl
        // The failed URL and the retry tip are still there after 2000 ms, but a different URL is
        // in place after 3100 ms in total. So the line switch fires between 2 and 3.1 seconds
        // after the error.
        advance(2000)
        assertEquals(failed to View.VISIBLE, page.playerController.currentUrl to brokenError.visibility)
        advance(1100)
        assertNotEquals(failed, page.playerController.currentUrl)

        // A download task whose file path does not exist. With that single source there is nothing
        // to switch to, and the retry tip stays visible.
        val task = Task("gone", 3, "流浪地球", 0, "第1集", "", File("missing.mp4").absolutePath)
        val local = Robolectric.buildActivity(TaskVideoDetailActivity::class.java,
            Intent().putExtra("download_task", task)).setup().get()
        val error = local.player.textView("播放失败，点击重试")!!
        waitUntil { error.visibility == View.VISIBLE }
    }

    @Test
    fun preparingThenPreparedQueuesOneLineCheck() {
        val page = openVideoDetail("2").get()
        page.awaitPlaying(0)
        finishInFlightWork()
        page.player.pause()
        // Logs already present are skipped with drop(seen), so only messages caused by the two
        // calls below are counted.
        val seen = ShadowLog.getLogsForTag("AutoSwitchPlayLine").size
        val check = page.playerController.autoSwitchPlayLine!!
        check.onPlayStateChanged(VideoView.STATE_PREPARING)
        check.onPlayStateChanged(VideoView.STATE_PREPARED)
        advance(3000)
        // PREPARING followed by PREPARED must queue just one check, so exactly one switch message
        // appears within 3000 ms.
        assertEquals(1, ShadowLog.getLogsForTag("AutoSwitchPlayLine").drop(seen).count { it.msg.startsWith("自动切换线路，原线路名称") })
    }

    @Test
    fun watchHistoryIsSavedWhenLeavingAfterPlaybackStarted() {
        val posted = mutableListOf<VideoHistoryDetail>()
        // Collects every record the page posts on the refresh_video_history_list RxBus tag.
        val receiver = object {
            @Subscribe(tags = [Tag("refresh_video_history_list")])
            fun onHistory(history: VideoHistoryDetail) {
                posted += history
            }
        }
        RxBus.get().register(receiver)
        MMKV.defaultMMKV().encode("not_wifi_auto_play", false)
        val controller = openVideoDetail("2")
        val page = controller.get()
        waitUntil { page.getDetail() != null }
        controller.pause().resume()
        // Pausing and resuming before playback starts writes no history for video 2.
        assertEquals(null, histories.decodeParcelable("2", VideoHistoryDetail::class.java))

        page.player.textView("正在使用移动网络，点击继续播放")!!.performClick()
        page.awaitPlaying(0)
        // 1500 ms of play is saved as progress 1, truncated to whole seconds. The LastLookVideo
        // progress is kept in ms, so dividing it by 1000 also gives 1.
        advance(1500)
        // Pausing the activity both pauses the player and writes the history record.
        controller.pause()
        assertEquals(VideoView.STATE_PAUSED, page.player.currentPlayState)
        val saved = histories.decodeParcelable("2", VideoHistoryDetail::class.java)!!
        assertEquals(0 to 1L, saved.episodePos to saved.progress)
        assertEquals("隐秘的角落", saved.name)
        assertEquals(1L, GlobalStore.getInstance().get(LastLookVideo::class.java).progress / 1000)
        waitUntil { posted.isNotEmpty() }

        controller.resume()
        assertEquals(VideoView.STATE_PLAYING, page.player.currentPlayState)
        page.player.pause()
        advance(1000)
        // After the player itself is paused, the page is playing episode 0 again within 1000 ms.
        page.awaitPlaying(0)

        // The new intent switches the same activity instance to video 3.
        controller.newIntent(Intent().putExtra("video_id", "3"))
        waitUntil { page.getDetail()?.videoId == 3 && page.player.currentPlayState == VideoView.STATE_PLAYING }
        controller.pause().stop().destroy()
        val keys = histories.decodeStringSet("__keys__", null, StringListSet::class.java)!!
        // "__keys__" lists newest first: video 3 was saved after video 2 when the page closed.
        assertEquals(listOf("3", "2"), keys.toList())
        RxBus.get().unregister(receiver)
    }

    @Test
    fun signingInReloadsAndLeavingReturnsTheLikeResult() {
        val controller = openVideoDetail("5")
        val page = controller.get()
        page.awaitPlaying(0)
        // Detail loads made so far are counted, so that only the reload caused by logIn is
        // awaited.
        val loads = server.calls("GET", "/static/video/detail/5.json").size
        logIn()
        waitUntil { server.calls("GET", "/static/video/detail/5.json").size > loads }
        page.awaitPlaying(0)

        page.finish()
        // Finishing without changing the like sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
        page.findViewById<View>(R.id.tv_like).performClick()
        waitUntil { page.findViewById<TextView>(R.id.tv_like).text == "已收藏" }
        page.finish()
        // After a like, finishing returns RESULT_OK with the video id and a true type flag.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(5, shadowOf(page).resultIntent.getIntExtra("video_detail_coll_video_id", 0))
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("video_detail_coll_video_type", false))
    }

    @Test
    fun fullScreenTurnsWithTheSensorAndBackLeavesItFirst() {
        val page = openVideoDetail("2").get()
        page.awaitPlaying(0)
        // The test registers its own accelerometer with the shadow SensorManager and pushes events
        // straight to the page's listeners.
        val sensors = shadowOf(page.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        // Readings are x and y in m/s² with z at 0. (0, 9.8) holds the device upright, and (-9.8,
        // 0) holds it sideways.
        fun tilt(x: Float, y: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, 0f)).setTimestamp(0).build())

        page.player.textView("全屏")!!.performClick()
        assertTrue(page.player.isFullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        tilt(0f, 9.8f)
        tilt(-9.8f, 0f)
        // The sideways reading is replaced after only 100 ms, so it has no effect.
        advance(100)
        tilt(0f, 9.8f)
        advance(100)
        // The upright reading has held for 100 ms and has not turned the page yet. By 250 ms it
        // has, so a reading must hold for more than 100 ms before the orientation changes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        advance(150)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        tilt(-9.8f, 0f)
        advance(250)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, page.requestedOrientation)

        // Back leaves full screen first, going to portrait without finishing the activity.
        page.onBackPressed()
        assertFalse(page.player.isFullScreen || page.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        tilt(9.8f, 0f)
        advance(250)
        // Outside full screen a sideways reading held for 250 ms no longer turns the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)

        val dialog = BaseDialog(page).apply { show() }
        // A portrait request leaves a shown dialog open.
        page.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        assertTrue(dialog.isShowing)
        page.putPendingAction("unlock", false)
        // With "unlock" set to false, a landscape request is held back and the page stays
        // portrait.
        page.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        page.putPendingAction("unlock", true)
        // With "unlock" set to true, the request goes through and the shown dialog is dismissed.
        page.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        assertFalse(dialog.isShowing)

        page.onBackPressed()
        // The second back, now outside full screen, finishes the activity.
        assertTrue(page.isFinishing)
    }

    @Test
    fun aDownloadedTaskPlaysItsFileFromItsHistoryWithoutLoading() {
        // A file that exists on disk, unlike the missing file used in the line-switch test.
        val file = File.createTempFile("episode", ".mp4").apply { writeBytes(ByteArray(200_000)) }
        // The task page applies saved history: video 5, episode 0, from at least 1000 ms.
        history(5, 0, 1)
        val intent = Intent().putExtra("download_task", Task("t5", 5, "大江大河", 0, "第1集", "", file.absolutePath))
        val page = Robolectric.buildActivity(TaskVideoDetailActivity::class.java, intent).setup().get()
        // The loading child stays hidden because the task page builds its detail from the task
        // instead of loading it.
        assertEquals(View.GONE, page.findViewById<ViewGroup>(R.id.sl).getChildAt(0).visibility)
        page.awaitPlaying(0)
        // The player is given the file's URI rather than a server URL.
        assertEquals(file.toURI().toString(), page.playerController.currentUrl)
        assertTrue(page.player.currentPosition >= 1000)
        assertEquals("大江大河", page.getDetail()!!.video.name)
    }

    @Test
    fun thePlayerModuleTellsTheSdkAboutThePlayingVideo() {
        val provider = SdkContext.getInstance().config.playerInfoProvider
        val page = openVideoDetail("2").get()
        page.awaitPlaying(0)
        page.player.setSpeed(2f)
        assertEquals(2f, provider.speed)
        // bufferedDuration equals 3000 minus the current position. At 1200 ms played, it would be
        // 1800.
        assertEquals(3000 - page.player.currentPosition.toInt(), provider.bufferedDuration)

        PlayerModule().onInit()
        val backend = System.getProperty("backend.url")!!
        assertEquals(backend.replace("http", "ws") + "signaling", SdkContext.getInstance().config.signalingUrl)
    }
}
