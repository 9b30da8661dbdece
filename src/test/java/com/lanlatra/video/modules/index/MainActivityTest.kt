/*
 * Starts MainActivity against BackendServer and checks the bottom bar's page switching and badge,
 * the home channel pages and their loading, empty, error and refresh states, and the carousel
 * banner ad. Helpers find pages by fragment tag and read a channel's state from whichever
 * top-level child of its view is visible. Channel content arrives asynchronously, so steps wait
 * with waitUntil instead of asserting at once. setUp clears the pinned ad config, so an earlier
 * test's ads do not carry over.
 */
package com.lanlatra.video.modules.index

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.google.gson.Gson
import com.lanlatra.awaitRemoteConfig
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.finishInFlightWork
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.unpinAdConfig
import com.lanlatra.video.modules.index.home2.HomeChildFragment
import com.lanlatra.video.modules.index.home2.HomeFragment
import com.lanlatra.video.modules.index.home2.MeFragment
import com.lanlatra.video.modules_index.R
import com.lanlatra.video.widget.BottomNavBar
import com.lanlatra.waitUntil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun tearDown() = finishInFlightWork()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        unpinAdConfig()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Pages are tagged "page" plus their index, and a page never shown gives null.
     */
    private fun MainActivity.page(index: Int) = supportFragmentManager.findFragmentByTag("page$index")

    private fun MainActivity.navBar() = findViewById<BottomNavBar>(R.id.bottom_nav_bar)

    /**
     * Channel pages appear only after the backend answers, so this waits for a visible
     * HomeChildFragment that has a view.
     */
    private fun HomeFragment.child(): HomeChildFragment {
        waitUntil { childFragmentManager.fragments.any { it is HomeChildFragment && it.isVisible && it.view != null } }
        return childFragmentManager.fragments.filterIsInstance<HomeChildFragment>().first { it.isVisible }
    }

    private fun HomeChildFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_column_list)

    /**
     * The first visible child decides the state: the SwipeRefreshLayout means content, a TextView
     * gives its own text for the empty and error states, and anything else counts as loading.
     */
    private fun HomeChildFragment.shown(): String {
        val states = (requireView() as android.view.ViewGroup)
        val visible = (0 until states.childCount).map { states.getChildAt(it) }.first { it.visibility == View.VISIBLE }
        return when (visible) {
            is SwipeRefreshLayout -> "content"
            is TextView -> visible.text.toString()
            else -> "loading"
        }
    }

    @Test
    fun startShowsHomeAndTheBarSwitchesPages() {
        val activity = start()
        assertTrue(activity.page(0) is HomeFragment)
        assertEquals(4, activity.navBar().childCount)

        // Clicking the fourth item shows MeFragment and hides home instead of removing it.
        activity.navBar().getChildAt(3).performClick()
        assertTrue(activity.page(3) is MeFragment)
        assertTrue(activity.page(0)!!.isHidden)

        // A listener that returns false vetoes the switch: page 1 is never created and page 3
        // stays shown.
        activity.navBar().setOnSelectedChangedListener { false }
        activity.navBar().getChildAt(1).performClick()
        assertNull(activity.page(1))
        assertFalse(activity.page(3)!!.isHidden)

        val badge = activity.navBar().getChildAt(3).findViewById<View>(R.id.view_red_point)
        // Badge updates are applied through the main looper, so each check first lets 1 s of work
        // run. A count of 2 shows the red point and 0 hides it.
        activity.updateMessageBadge(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, badge.visibility)
        activity.updateMessageBadge(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun channelPagesShowColumnsEmptyStateAndRefresh() {
        val activity = start()
        val home = activity.page(0) as HomeFragment
        val first = home.child()
        waitUntil { first.shown() == "content" }
        // The first channel shows 3 rows.
        assertEquals(3, first.list().adapter!!.itemCount)

        val tabs = home.requireView().findViewById<android.widget.LinearLayout>(R.id.ll_tabs)
        assertEquals(listOf("推荐", "剧集", "电影", "动漫"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text })
        // Selecting the fourth tab gives it a different text color from the first tab, and its
        // channel shows the empty state.
        tabs.getChildAt(3).performClick()
        assertNotEquals((tabs.getChildAt(0) as TextView).currentTextColor, (tabs.getChildAt(3) as TextView).currentTextColor)
        val empty = home.child()
        waitUntil { empty.shown() == "暂无内容" }

        val channelCalls = server.calls("GET", "/index/lanlatra/index/cloumn/column.json").size
        val refresh = first.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        // Reads SwipeRefreshLayout's private listener by reflection to trigger a refresh without a
        // gesture. The refresh requests column.json again.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        waitUntil { server.calls("GET", "/index/lanlatra/index/cloumn/column.json").size > channelCalls }

        // An error that comes while content is shown keeps the content visible.
        first.onError(RuntimeException("refresh failed"), null)
        assertEquals("content", first.shown())
    }

    @Test
    fun channelWithoutDataShowsErrorWithRetry() {
        // A bare FragmentActivity hosts channel 99 on its own. The test waits up to 8 s for its
        // error text, then clicks child 1, and the channel requests its data again.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val page = HomeChildFragment.newInstance(99)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        waitUntil(8000) { page.shown() == "加载失败，点击重试" }
        val calls = server.calls("GET", "/index/lanlatra/index/cloumn/99.json").size
        (page.requireView() as android.view.ViewGroup).getChildAt(1).performClick()
        waitUntil { server.calls("GET", "/index/lanlatra/index/cloumn/99.json").size > calls }
    }

    @Test
    fun bannerAdComesOnceWhenTheConfigEnablesIt() {
        // Waits for the remote config first, so the config put next is not replaced when the
        // remote one arrives.
        awaitRemoteConfig()
        GlobalStore.getInstance().put(ConfigBean::class.java, Gson().fromJson("""{"configAdvertise": {"adSwitch": true,
            "android": {"csjAdAppId": "app", "csjAdWeight": 1, "carouselMapAd": {"csjStatus": true, "csjAdvId": "banner"}}}}""",
            ConfigBean::class.java))
        val first = (start().page(0) as HomeFragment).child()
        // The enabled csj carousel adds one banner row to the 3 column rows.
        waitUntil { first.list().adapter!!.itemCount == 4 }
        // A second onResume, given 100 ms to run, must not add a second banner.
        first.onResume()
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, first.list().adapter!!.itemCount)
    }
}
