/*
 * Exercises MeFragment as page 3 of MainActivity, using fragment tag "page3", against a
 * BackendServer started before each test. Each test first opens the page logged out or logged in
 * through logIn, then reads text and visibility of the fragment's views. The profile fields and
 * counts load asynchronously, so changes after a login are awaited with waitUntil. Message counts
 * can reach the page through MainActivity.setMessageCount or through the
 * "refresh_message_red_point" RxBus event. A recreate checks that the scroll position survives.
 */
package com.lanlatra.video.modules.index.home2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.data.local.kv.store.prefs.KvStore
import backend.BackendServer
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.bean.User
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.routed
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules_index.R
import com.lanlatra.video.widget.BottomNavBar
import com.lanlatra.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    @After
    fun tearDown() = finishInFlightWork()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
    }

    /**
     * Page 3 must be shown before the fragment can be found under "page3"; the cast fails if
     * another fragment holds that tag.
     */
    private fun openMe(): Pair<MainActivity, MeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setCurrentPage(3)
        return activity to activity.supportFragmentManager.findFragmentByTag("page3") as MeFragment
    }

    /**
     * Both helpers call requireView, so they throw if the fragment has no view yet.
     */
    private fun MeFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun MeFragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE


    @Test
    fun loggedOutAndThenLoggedInMemberPage() {
        val (_, me) = openMe()
        assertEquals("立即登录", me.text(R.id.tv_nickname))
        assertTrue(me.visible(R.id.tv_no_login))
        assertEquals(listOf("0", "0", "0"), listOf(me.text(R.id.tv_score), me.text(R.id.tv_fans), me.text(R.id.tv_focus)))
        // Logged out, all three medal rows are hidden.
        assertTrue(!me.visible(R.id.ll_medal_level) && !me.visible(R.id.ll_add_medal) && !me.visible(R.id.ll_medal_count))
        assertTrue(me.childFragmentManager.findFragmentById(R.id.fl_daily_sign_in) is DailySignInFragment)
        // Idling lets the pending layout pass run; until then every height reads 0 whatever the
        // content.
        shadowOf(Looper.getMainLooper()).idle()
        // After that layout pass, the medal block still takes no height while logged out.
        assertEquals(0, me.requireView().findViewById<View>(R.id.ll_medal).height)

        logIn(7)
        // Member 7's profile arrives after the login, so the test waits for both the name and the
        // fan count before reading the other fields.
        waitUntil { me.text(R.id.tv_nickname) == "追剧达人" && me.text(R.id.tv_fans) == "12" }
        assertEquals("ID号：10007", me.text(R.id.tv_id_number))
        assertEquals("男", me.text(R.id.tv_gender))
        assertEquals("150", me.text(R.id.tv_score))
        // The score is also cached in KvStore under "index_me_score", as a number.
        assertEquals(150, KvStore.getInt("index_me_score"))
        assertTrue(me.visible(R.id.ll_medal_level) && !me.visible(R.id.ll_add_medal))
        assertEquals("追剧先锋", me.text(R.id.tv_medal_name))
        assertEquals("2勋章", me.text(R.id.tv_medal_count))

        logIn(8)
        waitUntil { me.text(R.id.tv_nickname) == "影迷小王" }
        // Member 8 has no gender and no medal: the gender row and the medal-level row hide, and
        // the add-medal prompt shows.
        assertTrue(!me.visible(R.id.ll_gender) && me.visible(R.id.ll_add_medal) && !me.visible(R.id.ll_medal_level))

        val infoCalls = server.calls("GET", "/v2/memberInfo").size
        // A result with request code 100 and RESULT_OK must trigger a fresh memberInfo request;
        // the count taken just before is the baseline.
        me.onActivityResult(100, Activity.RESULT_OK, null)
        waitUntil { server.calls("GET", "/v2/memberInfo").size > infoCalls }

        // Clearing the user resets the page at once, with no wait, back to the logged-out name and
        // zero counts.
        User.setCurrent(null)
        assertEquals("立即登录", me.text(R.id.tv_nickname))
        assertEquals(listOf("0", "0", "0"), listOf(me.text(R.id.tv_score), me.text(R.id.tv_fans), me.text(R.id.tv_focus)))
    }

    @Test
    fun aMemberSignedInAtStartSeesTheirCounts() {
        // The login happens before MainActivity exists, so the counts must load as the page is
        // created.
        logIn(7)
        val (_, me) = openMe()
        waitUntil { me.text(R.id.tv_fans) == "12" }
        assertEquals("3", me.text(R.id.tv_focus))
    }

    /**
     * The counts are set while page 3 is not on screen. They must appear when page 3 is shown: 3
     * fans gives "3", and later 1 fan plus 1 normal message gives "2".
     */
    @Test
    fun countsSentWhileTheMePageIsAwayShowWhenItIsShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The red point inside the fourth bottom-nav item, at index 3, which belongs to the me
        // page.
        val badge = activity.findViewById<BottomNavBar>(R.id.bottom_nav_bar).getChildAt(3).findViewById<View>(R.id.view_red_point)
        activity.setMessageCount(MessageCountType().apply { fansCount = 3 })
        activity.setCurrentPage(3)
        val me = activity.supportFragmentManager.findFragmentByTag("page3") as MeFragment
        assertEquals("3", me.text(R.id.message_red_point))
        activity.setCurrentPage(0)
        activity.setMessageCount(MessageCountType().apply { fansCount = 1; normalCount = 1 })
        activity.setCurrentPage(3)
        assertEquals("2", me.text(R.id.message_red_point))
        // The bottom-nav badge is checked only after one second of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, badge.visibility)
    }

    @Test
    fun clicksGoToTheirRoutesAndTheRedDotAddsUpTheCounts() {
        val (activity, me) = openMe()
        me.requireView().findViewById<View>(R.id.tv_findvideo).performClick()
        assertTrue(routed("/common/find_video"))
        assertEquals("免广告", me.text(R.id.iv_free_ad))
        me.requireView().findViewById<View>(R.id.iv_free_ad).performClick()
        assertTrue(routed("/common/score_mall"))
        me.requireView().findViewById<View>(R.id.fl_my_coll).performClick()
        // Collections need a member, so logged out the click routes to login instead.
        assertTrue(routed("/user/login"))
        logIn(7)
        me.requireView().findViewById<View>(R.id.fl_my_coll).performClick()
        assertTrue(routed("/common/video_like_manager"))
        me.requireView().findViewById<View>(R.id.tv_invite_friend).performClick()
        // The invite-friend entry switches pages, which leaves the me fragment hidden.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("page3")!!.isHidden)

        activity.setCurrentPage(3)
        // The red dot shows the sum of the counts: 2 likes plus 3 normal messages give "5". An
        // all-zero MessageCountType hides it.
        RxBus.get().post("refresh_message_red_point", MessageCountType().apply { likeCount = 2; normalCount = 3 })
        waitUntil { me.visible(R.id.message_red_point) }
        assertEquals("5", me.text(R.id.message_red_point))
        RxBus.get().post("refresh_message_red_point", MessageCountType())
        waitUntil { !me.visible(R.id.message_red_point) }
    }

    @Test
    fun scrollPositionIsRestored() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().setCurrentPage(3)
        val me = controller.get().supportFragmentManager.findFragmentByTag("page3") as MeFragment
        // Idled first so the scroll view has laid out its content and can accept scrollY 120.
        shadowOf(Looper.getMainLooper()).idle()
        me.requireView().findViewById<NestedScrollView>(R.id.nsv).scrollY = 120
        // Recreating the activity rebuilds the fragment; the new instance found under "page3" must
        // come back at scrollY 120.
        controller.recreate()
        controller.get().setCurrentPage(3)
        shadowOf(Looper.getMainLooper()).idle()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("page3") as MeFragment
        assertEquals(120, restored.requireView().findViewById<NestedScrollView>(R.id.nsv).scrollY)
    }
}
