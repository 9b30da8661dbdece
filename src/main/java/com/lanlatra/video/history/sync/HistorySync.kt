/*
 * Copies the watch history returned by the API into an MMKV store, one entry per video id, and
 * keeps a key list there. Pages are requested one at a time, with each next request issued from
 * the previous success callback. At the last page or MAX_PAGE, the collected keys are merged with
 * the stored ones and written back.
 */
package com.lanlatra.video.history.sync

import app.video.history.sync.HistorySyncTask
import cn.fxlcy.pcdn.collection.StringListSet
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.video.feature.history.api.HistoryApi
import com.tencent.mmkv.MMKV

class HistorySync: HistorySyncTask {
    companion object {
        // Paging stops once this page has been loaded
        private const val MAX_PAGE = 2
    }

    private var page = 1
        private set

    /**
     * With a page size of 20 and MAX_PAGE of 2, one sync from the start stores at most 40 entries.
     */
    private var pageSize = 20

    private val api by unsafeLazy { HistoryApi.create() }

    /**
     * Keeps insertion order and drops duplicates. A video met twice is keyed once, and its stored
     * entry is the later one.
     */
    private val historyKeys = linkedSetOf<String>()

    /**
     * fromBegin starts again at the first page with no collected keys; otherwise paging goes on
     * from the current page.
     */
    override fun syncHistory(fromBegin: Boolean) {
        if (fromBegin) {
            page = 1
            historyKeys.clear()
        }

        api.getHistoryList(page, pageSize).subscribe(
            createObserver<BaseResponse<BasePageBean<VideoHistoryDetail>>>(onSuccess = { response ->
                val mmkv = MMKV.mmkvWithID("video_history_list")
                for (videoHistory in response.data.list) {
                    val key = videoHistory.videoId.toString()
                    historyKeys.add(key)
                    mmkv.encode(key, videoHistory)
                }

                if (response.data.isLastPage || page == MAX_PAGE) {
                    // Merge with the keys stored by earlier syncs
                    val set: StringListSet? = mmkv.decodeStringSet("__keys__", null, StringListSet::class.java) as? StringListSet
                    if (set != null) {
                        historyKeys.addAll(set)
                    }
                    // New keys come first, followed by older stored keys not already present.
                    mmkv.encode("__keys__", historyKeys)
                    MMKV.defaultMMKV().encode("video_history_flag", true)

                    // page is not reset here, so only fromBegin brings paging back to page 1.
                    historyKeys.clear()
                } else {
                    page++

                    syncHistory(false)
                }
            })
        )
    }
}
