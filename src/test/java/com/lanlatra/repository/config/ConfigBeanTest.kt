/*
 * Checks ConfigBean: how it is loaded and broadcast, how its ad slots are gated, which platforms
 * and slot ids it lists, and its share texts and comment filter. Most tests build beans straight
 * from JSON with Gson, using one allowing config that varies a single field at a time. ConfigBean
 * pins the ad config of the first allowing bean in a static field, so setUp clears that field
 * before each test, and the last test shows the pinning. The @After hook drains late answers from
 * the backend.
 */
package com.lanlatra.repository.config

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import backend.BackendServer
import com.google.gson.Gson
import com.lanlatra.basic.app.App
import com.lanlatra.basic.config.AppConfig
import com.lanlatra.basic.global.GlobalEvents
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.finishInFlightWork
import com.lanlatra.gsonadapter.CommentContentGsonTypeAdapter
import com.lanlatra.unpinAdConfig
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class ConfigBeanTest {
    @After
    fun tearDown() = finishInFlightWork()

    /**
     * Ads are switched on and every platform has a weight. The ks app id is empty, so that
     * platform is incomplete, and carousel csj is switched off.
     */
    private val allowing = """
        {"configAdvertise": {"adSwitch": true, "installAfterAdNew": 1, "installAfterAdOrigin": 30,
          "android": {"csjAdAppId": "csj-app", "csjAdWeight": 3, "ylhAdAppId": "ylh-app", "ylhAdWeight": 5,
            "ksAdAppId": "", "ksAdWeight": 7,
            "detailPageAd": {"csjStatus": true, "csjAdvId": "d-csj", "ylhStatus": true, "ylhAdvId": "d-ylh",
              "ksStatus": true, "ksAdvId": "d-ks"},
            "carouselMapAd": {"ylhStatus": true, "ylhAdvId": "c-ylh", "csjStatus": false, "csjAdvId": "c-csj"},
            "playVideoAd": {"ksStatus": true, "ksAdvId": "p-ks"}}}}
    """

    /**
     * Each call gives a new bean that does not go through ConfigLoader.
     */
    private fun config(json: String) = Gson().fromJson(json, ConfigBean::class.java)

    @Before
    fun setUp() = unpinAdConfig()

    @Test
    fun configIsLoadedFromTheBackendAndHeardByObservers() {
        BackendServer.start()
        // The owner is held in RESUMED, so the observer is active and gets the config as soon as
        // it is posted.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        var heard: ConfigBean? = null
        GlobalEvents.observe(owner, ConfigBean::class.java, { heard = it }, false, false)
        AppConfig.setNotice(true)

        // Right after the server starts, the loader default is still current.
        assertSame(ConfigLoader.getDefault(), ConfigBean.getConfig())
        assertFalse(AppConfig.isNotice)
        // Polls for up to 5 s, idling the main looper, until the loaded config reaches the
        // observer. The heard bean is then also the current config.
        val deadline = System.currentTimeMillis() + 5000
        while (heard == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertSame(heard, ConfigBean.getConfig())
        assertEquals("追剧神器", heard!!.shareTitle)
        assertEquals("海量影视免费看", heard!!.shareContent)
    }

    @Test
    fun adSlotsAnswerAsIsAdAllowedDecides() {
        val app = App.getInstance()
        val packageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Puts the install 31 minutes back, past the 30 in the allowing config. At 29 minutes the
        // detail slot is off.
        packageInfo.firstInstallTime = System.currentTimeMillis() - 31 * 60_000L
        val mmkv = MMKV.defaultMMKV()

        // The brand "TEST" turns the slot off on its own.
        ShadowBuild.setBrand("TEST")
        assertFalse(config(allowing).isDetailPageAdEnabled)
        ShadowBuild.setBrand("google")

        // A timestamp of -1, or one 60 s in the future, turns the slot off. One 60 s in the past
        // lets it through.
        mmkv.encode("free_ad_second_timestamp", -1L)
        assertFalse(config(allowing).isDetailPageAdEnabled)
        mmkv.encode("free_ad_second_timestamp", System.currentTimeMillis() / 1000 + 60)
        assertFalse(config(allowing).isDetailPageAdEnabled)
        mmkv.encode("free_ad_second_timestamp", System.currentTimeMillis() / 1000 - 60)

        // With adSwitch false the slot is off even when every other gate passes.
        assertFalse(config(allowing.replace("\"adSwitch\": true", "\"adSwitch\": false")).isDetailPageAdEnabled)
        packageInfo.firstInstallTime = System.currentTimeMillis() - 29 * 60_000L
        assertFalse(config(allowing).isDetailPageAdEnabled)
        packageInfo.firstInstallTime = System.currentTimeMillis() - 31 * 60_000L

        val first = config(allowing)
        // The carousel slot has only qq, whose slot id is there: allowed; play has only kuaishou,
        // whose app id is empty: denied, and the answer is kept even when the app id comes.
        assertFalse(first.isPlayVideoAdEnabled)
        first.androidConfig.ksAdAppId = "ks-app"
        assertFalse(first.isPlayVideoAdEnabled)
        assertTrue(first.isCarouselMapAdEnabled)

        // The later config says 60, but its allAdConfig is the same pinned object as first's, so
        // the detail slot stays on at 31 minutes.
        val later = config(allowing.replace("\"installAfterAdOrigin\": 30", "\"installAfterAdOrigin\": 60"))
        assertSame(first.allAdConfig, later.allAdConfig)
        assertTrue(later.isDetailPageAdEnabled)
    }

    @Test
    fun platformsAndSlotIdsListOnlyCompletePlatforms() {
        val config = config(allowing)
        // ks is left out because its app id is empty. Each entry takes its platform's weight: ylh
        // as qq with 5 and csj as toutiao with 3.
        assertEquals(listOf("qq" to 5, "toutiao" to 3),
            config.detailPageAdPlatforms.map { it.name to it.weight })
        assertEquals(listOf("qq" to 5), config.carouselMapAdPlatforms.map { it.name to it.weight })
        assertEquals("d-csj", config.getCsjAdId { it.detailPageAd })
        assertEquals("d-ylh", config.getYlhAdId { it.detailPageAd })
        assertEquals("d-ks", config.getKsAdId { it.detailPageAd })
        // The carousel's csj status is false, so it has no csj slot id.
        assertNull(config.getCsjAdId { it.carouselMapAd })
        // A config with no ad section gives null rather than an empty list.
        assertNull(config("{}").detailPageAdPlatforms)
    }

    @Test
    fun shareTextsAndTheCommentFilterFollowTheConfig() {
        // The empty "from" entries leave the text unchanged, so only "坏" is replaced, giving
        // "*人好人".
        val config = config("""{"shareText": "标题|内容", "shareDownloadUrls": ["http://a"],
            "shareDownloadUrls1": ["http://notice"], "androidTrailer": true,
            "replaceText": [{"from": ["坏", ""], "to": "*"}, {"from": [""], "to": "x"}]}""")
        assertEquals("标题", config.shareTitle)
        assertEquals("内容", config.shareContent)
        // With these values the share url comes from shareDownloadUrls1.
        assertEquals("http://notice", config.shareDownloadUrl)
        // With no "|" in shareText the title is empty. With no urls at all, the url is AppConfig's
        // default.
        assertEquals("", config("""{"shareText": "无分隔"}""").shareTitle)
        assertEquals(AppConfig.getDefaultShareDownloadUrl(), config("{}").shareDownloadUrl)

        // The comment adapter reads its replace rules from the config stored in GlobalStore, so
        // the bean must be put there first.
        GlobalStore.getInstance().put(ConfigBean::class.java, config)
        assertEquals("*人好人", CommentContentGsonTypeAdapter().fromJson("\"坏人好人\""))
    }
}
