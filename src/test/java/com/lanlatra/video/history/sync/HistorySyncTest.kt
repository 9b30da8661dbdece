/*
 * Runs HistorySync against BackendServer and checks what it writes into the "video_history_list"
 * MMKV store. A sync signals that it has finished by setting "video_history_flag" in the default
 * MMKV, and each test waits on that flag.
 */
package com.lanlatra.video.history.sync

import backend.BackendServer
import cn.fxlcy.pcdn.collection.StringListSet
import com.google.gson.JsonParser
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.finishInFlightWork
import com.lanlatra.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistorySyncTest {
    @After
    fun tearDown() = finishInFlightWork()

    @Test
    fun remoteHistoryIsKeptByVideoIdAndMergedWithEarlierKeys() {
        BackendServer.start()
        val store = MMKV.mmkvWithID("video_history_list")
        // Seeds the key "9" so that the merge result shows keys stored before the sync survive.
        store.encode("__keys__", StringListSet().apply { add("9") })

        HistorySync().syncHistory(true)
        waitUntil { MMKV.defaultMMKV().decodeBool("video_history_flag", false) }

        assertEquals(listOf("2", "5", "6", "9"), store.decodeStringSet("__keys__", null, StringListSet::class.java)!!.toList())
        val entry = store.decodeParcelable("6", VideoHistoryDetail::class.java)
        assertEquals(listOf(6, 1, 2), listOf(entry.videoId, entry.lineIndex, entry.episodePos))
        assertEquals(900L, entry.progress)
    }

    @Test
    fun aSyncFromTheBeginningFetchesTheFirstPageAgain() {
        val server = BackendServer.start()
        val path = "/v2/member/history"
        // Each page answers with an empty list that is not marked last.
        server.override("GET", path, BackendServer.Answer.ok(JsonParser.parseString("""{"list": [], "isLastPage": false}""")))
        try {
            val sync = HistorySync()
            repeat(2) {
                // Clears the flag first, so the wait sees this run finish rather than the previous
                // one.
                MMKV.defaultMMKV().encode("video_history_flag", false)
                sync.syncHistory(true)
                waitUntil { MMKV.defaultMMKV().decodeBool("video_history_flag", false) }
            }
            // Both runs fetch pages 1 and 2, so a sync from the beginning restarts at page 1.
            assertEquals(listOf("1", "2", "1", "2"), server.calls("GET", path).map { it.param("pageIndex") })
        } finally {
            // Removes the override even after a failure, so later requests get the server's normal
            // answers.
            server.override("GET", path, null)
        }
    }
}
