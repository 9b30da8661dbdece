/*
 * Exercises SearchSquareFragment's list of recommended posts: paging and refresh, failure states,
 * row binding and routing, likes, the row menu and RxBus updates. A page comes either from
 * MainActivity's second page, tagged page1, or from newInstance hosted in a bare FragmentActivity.
 * Helpers read the list, its adapter, the footer row and the StatusLayout's visible child.
 * Failures are forced by pointing backend.url at an unreachable address and then restoring the
 * working URL.
 */
package com.lanlatra.video.search.square

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.local.kv.store.prefs.KvStore
import backend.BackendServer
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.appIsCurrent
import com.lanlatra.finishInFlightWork
import com.lanlatra.logIn
import com.lanlatra.routed
import com.lanlatra.row
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules_search.R
import com.lanlatra.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchSquareFragmentTest {
    @After
    fun tearDown() = finishInFlightWork()

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        appIsCurrent()
    }

    private fun fromStart(): SearchSquareFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.setCurrentPage(1)
        // The fragment is looked up by the tag page1 after setCurrentPage(1) has run.
        return activity.supportFragmentManager.findFragmentByTag("page1") as SearchSquareFragment
    }

    private fun hosted(text: String): SearchSquareFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return SearchSquareFragment.newInstance(text).also {
            // commitNow makes the fragment's view exist by the time the helper returns.
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        } as SearchSquareFragment
    }

    private fun SearchSquareFragment.list() = requireView().findViewById<RecyclerView>(R.id.searchRv)

    private fun SearchSquareFragment.adapter() = list().adapter as com.lanlatra.video.recommend.adapter.RecommendVideoAdapter

    /**
     * Reports the first visible child of the StatusLayout: "content" for the SwipeRefreshLayout,
     * the text for a TextView (the empty or error state), and "loading" otherwise. first throws if
     * no child is visible.
     */
    private fun SearchSquareFragment.state(): String {
        val status = requireView() as StatusLayout
        return when (val shown = (0 until status.childCount).map { status.getChildAt(it) }.first { it.visibility == View.VISIBLE }) {
            is SwipeRefreshLayout -> "content"
            is TextView -> shown.text.toString()
            else -> "loading"
        }
    }

    private fun SearchSquareFragment.row(position: Int): View = list().row(position)

    /**
     * The last adapter row is the footer. Calling this binds that row, which the paging tests rely
     * on to load the next page.
     */
    private fun SearchSquareFragment.footer() = (row(adapter().itemCount - 1) as TextView).text.toString()


    @Test
    fun listPagesToTheEndAndRefreshes() {
        val page = fromStart()
        // Pages hold 20 posts each. The third page is shorter, after which the footer reports that
        // nothing more remains.
        waitUntil { page.adapter().getCount() == 20 }
        assertEquals("content", page.state())
        page.footer()
        waitUntil { page.adapter().getCount() == 40 }
        page.footer()
        waitUntil { page.adapter().getCount() > 40 }
        waitUntil { page.footer() == "没有更多了" }

        val refreshed = page.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        // mListener is private in SwipeRefreshLayout, so it is read through reflection to trigger
        // a refresh without a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refreshed) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // A refresh drops back to the first 20 posts.
        waitUntil { page.adapter().getCount() == 20 }

        val empty = hosted("没有这样的推荐")
        // A query with no results shows the empty text.
        waitUntil { empty.state() == "暂无内容" }
    }

    @Test
    fun failuresShowTheErrorStateAToastOrTheFooter() {
        val working = System.getProperty("backend.url")
        // The finally block restores the URL even if an assertion fails, so later tests still
        // reach the server.
        try {
            failures(working)
        } finally {
            System.setProperty("backend.url", working)
        }
    }

    private fun failures(working: String) {
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        val failing = hosted("")
        // A failed first load shows the error state for the whole page.
        waitUntil { failing.state() == "加载失败，点击重试" }
        System.setProperty("backend.url", working)

        val page = hosted("")
        waitUntil { page.adapter().getCount() == 20 }
        System.setProperty("backend.url", "http://127.0.0.1:1/")
        page.footer()
        // A failed next page shows the error text in the footer and keeps the loaded rows.
        waitUntil { page.footer() == "加载失败，点击重试" }
        val refreshLayout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { ShadowToast.getTextOfLatestToast() == "刷新失败" }
        // A failed refresh only shows a toast and keeps the 20 rows.
        assertEquals(20, page.adapter().getCount())
    }

    @Test
    fun rowsShowThePostAndTapsGoToTheirRoutes() {
        val page = fromStart()
        waitUntil { page.adapter().getCount() == 20 }
        val first = page.adapter().getData()[0]
        val row = page.row(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(first.user.nickname, text(R.id.tv_nickname))
        assertEquals(first.content, text(R.id.tv_content))
        assertEquals(first.video.name, text(R.id.tv_video_name))
        assertEquals(first.video.remarks, text(R.id.tv_update_count))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.tv_count, R.id.cb_like, R.id.spv_close).map { row.findViewById<View>(it).visibility })
        // The first page is expected to hold a post with medalLevel 0, whose medal view is hidden.
        val medal = page.adapter().getData().indexOfFirst { it.user.medalLevel == 0 }
        assertEquals(View.GONE, page.row(medal).findViewById<View>(R.id.medal_level_view).visibility)

        row.findViewById<View>(R.id.iv_avatar).performClick()
        row.findViewById<View>(R.id.ll_video_info).performClick()
        row.findViewById<View>(R.id.tv_content).performClick()
        // The avatar routes to the personal page, and both the video info and the content route to
        // the recommend detail.
        assertTrue(routed("/user/personal_page") && routed("/square_sub/_recommend_video_detail"))
        val detail = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(first.video.id.toString(), detail.getStringExtra("video_id"))
    }

    @Test
    fun likesNeedSignInAndNetwork() {
        val page = fromStart()
        waitUntil { page.adapter().getCount() == 20 }
        val item = page.adapter().getData()[4]
        val box = page.row(4).findViewById<CheckBox>(R.id.cb_like)
        box.performClick()
        assertTrue(routed("/user/login"))
        // While signed out, a tap routes to login and the box is unchecked again.
        assertFalse(box.isChecked)

        logIn()
        val count = item.likeCount
        box.performClick()
        // Status 1 and the count plus one are applied locally at once, before the request is seen
        // on the server.
        assertEquals(1 to count + 1, item.likeStatus to item.likeCount)
        waitUntil { server.calls("POST", "/v2/recommend/like").any { it.param("recommend_id") == "${item.id}" } }
        box.performClick()
        assertEquals(2 to count, item.likeStatus to item.likeCount)
        // Unliking sets status 2 and restores the count. The label shows the count, or the
        // placeholder when the count is 0.
        assertEquals(if (count == 0) "点赞" else "$count", box.text.toString())

        val connectivity = page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active connection, a tap is refused with the default network error toast and the
        // box stays unchecked.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        box.performClick()
        assertFalse(box.isChecked)
        assertEquals(page.getString(R.string.request_network_default_error_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuActionsAndBusEvents() {
        val page = fromStart()
        waitUntil { page.adapter().getCount() == 20 }
        // Opens the row's menu dialog and taps one of its actions.
        fun menu(position: Int, action: Int) {
            page.row(position).findViewById<View>(R.id.spv_close).performClick()
            (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).findViewById<View>(action).performClick()
        }
        val dismissed = page.adapter().getData()[0]
        menu(0, R.id.menu_action_uninterested)
        // Dismissing a post stores its id under a key that contains the id and removes the post
        // from the list.
        assertEquals(dismissed.id, KvStore.getInt("square_video_recommend_id_0_${dismissed.id}"))
        assertFalse(page.adapter().getData().contains(dismissed))

        menu(0, R.id.menu_action_be_alike)
        assertTrue(routed("/user/login"))
        // Signs in as user 8 so that deleting that user's own posts is offered.
        logIn(8)
        val reported = page.adapter().getData()[0]
        menu(0, R.id.menu_action_quality)
        // A quality report posts type 2 for the post's id.
        waitUntil { server.calls("POST", "/v2/recommend/report").any { it.param("recommend_id") == "${reported.id}" && it.param("type") == "2" } }

        // The first page is expected to include a post by user 8.
        val own = page.adapter().getData().indexOfFirst { it.user.id == 8 }
        val mine = page.adapter().getData()[own]
        menu(own, R.id.menu_action_delete)
        waitUntil { !page.adapter().getData().contains(mine) }

        val changed = page.adapter().getData()[0]
        val event = com.google.gson.Gson().fromJson("""{"id": ${changed.id}, "likeStatus": 1, "likeCount": 9, "favoriteCount": 4}""",
            VideoRecommendListBean::class.java)
        // A bus event updates the matching post in place by id, with no reload.
        RxBus.get().post("refresh_square_page_list_status", event)
        waitUntil { changed.likeCount == 9 && changed.favoriteCount == 4 }
    }
}
