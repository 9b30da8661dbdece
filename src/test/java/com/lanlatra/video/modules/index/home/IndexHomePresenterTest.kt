/*
 * Drives IndexHomePresenter through a Robolectric activity that implements HomeChildView, against
 * a BackendServer that each test starts in setUp. Each view callback adds a tagged pair to the
 * page's `heard` list. `next` waits for a tag and returns every payload under it in arrival order,
 * so tests read `.last()` for the newest answer and pass a count once a tag has already fired.
 * Assertions cover the HTTP calls the server recorded and the MMKV keys the presenter writes.
 * tearDown calls finishInFlightWork so no request from one test lands in the next.
 */
package com.lanlatra.video.modules.index.home

import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.google.gson.Gson
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.MmkvRecordStore
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.finishInFlightWork
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.AdActivity
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IndexHomePresenterTest {
    @After
    fun tearDown() = finishInFlightWork()

    /** Joins IndexHomePresenter as the home pages do, and records what it is told. */
    @CreatePresenter(IndexHomePresenter::class)
    class HomePage : AppCompatActivity(), HomeChildView {
        // The presenter is reached only through this delegate, so the tests call the presenter
        // that the CreatePresenter annotation attaches to this page.
        val presenter: VideoActionService by presenter()
        // Shared by every callback and read by `next`; entries are never removed, so counts for a
        // tag only grow during a test.
        val heard = mutableListOf<Pair<String, Any?>>()

        override fun showHomeData(data: IndexHomeData) { heard += "home" to data }
        override fun onPopularizeInfoLoaded(popularizeInfo: PopularizeInfo) { heard += "invite" to popularizeInfo }
        override fun onError(e: Throwable?, o: Any?) { heard += "error" to e }
        override fun showHomeRecommendData(data: IndexHomeRecommendData?) { heard += "recommend" to data }
        override fun showAdActivities(activities: List<AdActivity>?) { heard += "activities" to activities }
        override fun showUpdate(update: UpdateBean?) { heard += "update" to update }
        override fun showVideos(videos: BasePageBean<SimpleVideo>?) { heard += "videos" to videos }
        // Only the ids are recorded, so assertions can compare plain integer lists such as [3, 1,
        // 2, 4].
        override fun showChannelTypes(channels: List<ClassType>?) { heard += "channels" to channels?.map { it.id } }
        // The success flag is part of the tag, so a failed like is stored under "like:false" and a
        // wait on "like:true" does not end on it.
        override fun updateLikeState(success: Boolean, like: VideoLike?) { heard += "like:$success" to like }
        override fun updateFollowState(success: Boolean, id: Int) { heard += "follow:$success" to id }
        override fun updateFavoriteState(id: Int, success: Boolean) { heard += "unlike:$success" to id }
        override fun showVideoStoreFilters(filters: VideoStoreFilters?) { heard += "filters" to filters }
        override fun showSearchRecommends(recommends: BasePageBean<SearchRecommend>?) { heard += "searchRecommends" to recommends }
        override fun showHomeRecommend(videos: BasePageBean<HomeRecommendSimpleVideo>?) { heard += "guessLike" to videos }

        // Waits until at least `count` entries carry `name`, then returns all of their payloads,
        // not just the new ones; with count 3 it returns three payloads, oldest first.
        fun next(name: String, count: Int = 1): List<Any?> {
            waitUntil { heard.count { it.first == name } >= count }
            return heard.filter { it.first == name }.map { it.second }
        }
    }

    private lateinit var server: BackendServer
    /**
     * Built when JUnit creates the test instance, which happens before setUp starts the server;
     * requests only go out when a test calls the presenter.
     */
    private val page = Robolectric.buildActivity(HomePage::class.java).setup().get()
    private val presenter get() = page.presenter

    @Before
    fun setUp() {
        server = BackendServer.start()
    }

    /**
     * Builds ClassType objects through Gson from JSON that holds only an id, so every other field
     * keeps Gson's default.
     */
    private fun channels(vararg ids: Int) = ids.map { Gson().fromJson("""{"id": $it}""", ClassType::class.java) }

    @Test
    fun indexChannelsFollowTheSavedOrderAndBringTheRecommendOnce() {
        // Saved order 3, 1 is seeded, and the presenter puts it first: the expected list is [3, 1]
        // followed by the server's remaining ids 2 and 4.
        MmkvRecordStore.putList(MMKV.defaultMMKV(), "video_channel_list_V2", channels(3, 1), ClassType::class.java)
        presenter.loadChannels("index")
        assertEquals(listOf(3, 1, 2, 4), page.next("channels").last())
        // The unsorted server list is cached under a separate key from the user's saved order.
        val stored: List<ClassType>? = MmkvRecordStore.getList(MMKV.defaultMMKV(), "video_channel_server_list")
        assertEquals(listOf(1, 2, 3, 4), stored?.map { it.id })

        // The call count is taken after loadChannels. The first loadHomeRecommend must not raise
        // it, which means that answer is served without a new request. The second call must add
        // exactly one request.
        val recommendCalls = server.calls("GET", "/index/lanlatra/index/new.json").size
        presenter.loadHomeRecommend()
        assertEquals(6, (page.next("recommend").last() as IndexHomeRecommendData).list.size)
        assertEquals(recommendCalls, server.calls("GET", "/index/lanlatra/index/new.json").size)
        presenter.loadHomeRecommend()
        page.next("recommend", 2)
        assertEquals(recommendCalls + 1, server.calls("GET", "/index/lanlatra/index/new.json").size)

        // The "film" type yields only [3, 2]; `next` asks for two channel callbacks because the
        // "index" load already gave one.
        presenter.loadChannels("film")
        assertEquals(listOf(3, 2), page.next("channels", 2).last())
    }

    @Test
    fun channelsAndInviteInfoOutliveAFailedSideRequest() {
        val recommend = "/index/lanlatra/index/new.json"
        // The recommend endpoint fails at the HTTP level, and the invite endpoint answers with a
        // 500 code in its body. The channels must still arrive, compared after sorting, and the
        // invite callback must still fire.
        server.override("GET", recommend, BackendServer.Answer.httpError(500))
        server.override("GET", "/v2/device/invitetime", BackendServer.Answer.of(500, "失败", null))
        try {
            presenter.loadChannels("index")
            presenter.loadPopularizeInfo()
            assertEquals(listOf(1, 2, 3, 4), (page.next("channels").last() as List<Int>).sorted())
            page.next("invite")
        } finally {
            server.override("GET", recommend, null)
            server.override("GET", "/v2/device/invitetime", null)
        }
    }

    @Test
    fun homeListsReachTheirEndpoints() {
        presenter.loadRankVideos(1, 3, 1, 20)
        // The rank list for these arguments must keep the server's order of ids 1, 2, 5, 6.
        assertEquals(listOf(1, 2, 5, 6), (page.next("videos").last() as BasePageBean<SimpleVideo>).list.map { it.id })

        presenter.searchVideosByFilters("3", null, null, null, null, null, null, 1, 20)
        // A null filter becomes -1 in the path. Here the fifth argument "大陆" fills the fifth
        // segment, every other filter segment is -1, and the trailing 1 is the page number; the
        // page size 20 does not appear in the path.
        presenter.searchVideosByFilters(null, null, null, null, "大陆", null, null, 1, 20)
        finishInFlightWork()
        val searched = page.next("videos", 2)
        assertTrue(server.calls("GET", "/videolibrary/v2/lanlatra/-1/-1/-1/-1/大陆/-1/-1/1.json").isNotEmpty())
        assertEquals(2, searched.size)
        assertEquals(8, (searched.last() as BasePageBean<*>).list.size)

        presenter.loadVideosByType(0, 12, 1, 20)
        // The "videos" tag already holds the rank answer and two search answers, so the third
        // entry is this call's result.
        assertEquals(listOf(3, 4, 8), (page.next("videos", 3).last() as BasePageBean<SimpleVideo>).list.map { it.id })
        presenter.loadVideoStoreFilters()
        presenter.getSearchRecommends()
        presenter.loadHomeRecommendVideos("", 1, 20)
        presenter.loadAllClassTypes()
        page.next("filters")
        page.next("searchRecommends")
        // The "channels" tag is new in this test, so one callback is enough and it carries ids 1,
        // 2, 3 from loadAllClassTypes.
        assertEquals(8, (page.next("guessLike").last() as BasePageBean<*>).list.size)
        assertEquals(listOf(1, 2, 3), page.next("channels").last())

        presenter.likeVideo(2, 0, 1, 30L, true)
        val like = page.next("like:true").last() as VideoLike
        presenter.followVideo(1, 2)
        // Uses the id of the like that the server just created, so the unlike callback must echo
        // that same id.
        presenter.deleteVideoLike(like.id)
        assertEquals(2, page.next("follow:true").last())
        assertEquals(like.id, page.next("unlike:true").last())
    }

    @Test
    fun inviteInfoActivitiesUpdateAndDeviceState() {
        presenter.loadPopularizeInfo()
        // A second call made right after the first must not produce a second invite callback by
        // the time the first one is seen.
        presenter.loadPopularizeInfo()
        val info = page.next("invite").last() as PopularizeInfo
        assertEquals(1, page.heard.count { it.first == "invite" })
        assertEquals(info.inviteCode, MMKV.defaultMMKV().decodeString("invite_code"))
        assertEquals(info.shareShortUrl, MMKV.defaultMMKV().decodeString("share_short_url"))
        assertEquals(info.freeAdTimestamp, MMKV.defaultMMKV().decodeLong("free_ad_second_timestamp"))
        // The stored free-ad timestamp is in seconds, and it must lie in the future.
        assertTrue(info.freeAdTimestamp > System.currentTimeMillis() / 1000)

        presenter.loadAdActivities()
        assertEquals(listOf(1), (page.next("activities").last() as List<AdActivity>).map { it.id })
        var storedAtCallback = 0L
        var result: Long? = null
        // Reads the stored timestamp inside the callback, so the equality check below shows it was
        // written before the callback ran. A failure sets -1, so the wait still ends and the
        // assertion fails.
        presenter.reportActivityResult(1) { success, report ->
            storedAtCallback = MMKV.defaultMMKV().decodeLong("free_ad_second_timestamp")
            result = if (success) report!!.freeAdSecondTimestamp else -1
        }
        waitUntil { result != null }
        assertEquals(result, storedAtCallback)

        presenter.checkAppUpdate()
        assertEquals("2.0.0", (page.next("update").last() as UpdateBean).versionName)
        var checked = false
        // With these device ids, the version check must leave update_new_device_id_flag at 2; the
        // read defaults to 0 if the key is absent.
        presenter.checkAppVersion(1, 1, "new-device", "old-device") { checked = true }
        waitUntil { checked }
        assertEquals(2, MMKV.defaultMMKV().decodeInt("update_new_device_id_flag", 0))
    }
}
