/*
 * Builds the home, channel, rank, store, activity and invite requests, and delivers each to the
 * caller's observer, mostly through wrapObservable. A companion object holds state shared by all
 * instances: a recommend response cached by the index channel load and used once by
 * getHomeRecommend, plus popularize info and the last registered device id. Loading channels for
 * "index" prefetches the recommend data before the channel list moves on. Channels are then
 * re-sorted by an order saved in MMKV. Several calls retry through RxUtils.retryWithDelay, and
 * optional parts fall back to defaults through RxUtils.orDefault so that they do not fail the
 * whole result.
 */
package com.lanlatra.video.modules.index.home

import android.os.Build
import app.core.mvp.base.model.BaseApiModel
import cn.fxlcy.anative.Native
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.ApiHostConfig
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.global.GlobalConfig
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.EncryptUtils
import com.lanlatra.basic.util.MmkvRecordStore
import com.lanlatra.basic.util.RxUtils
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.PopularizePostInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.api.ActivityApi
import com.lanlatra.video.modules.index.api.IndexHomeApi
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.AdActivity
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.QueryUpdateStateBean
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

class IndexModel : IndexModelApi, BaseApiModel<IndexHomeApi>() {

    companion object {

        /**
         * Set to the current device id only after registerDevice answers with code 200.
         */
        private val lastDeviceId = AtomicReference<String?>()
        /**
         * Filled by getChannels("index") when the recommend fetch returns data, then handed out
         * once and cleared by getHomeRecommend.
         */
        private var cachedHomeRecommend: BaseResponse<IndexHomeRecommendData>? = null
        /**
         * Cleared at the start of each getPopularizeInfo and refilled by fetchPopularizeInfo after
         * a code-200 answer that has data.
         */
        private var cachedPopularizeInfo: PopularizeInfo? = null

        // Orders channels by their first position in the saved list; channels missing from it go last.
        private fun compareChannelOrder(list: List<ClassType>, o1: ClassType, o2: ClassType): Int {
            // return@forEachIndexed only skips to the next element and does not stop the loop, so
            // the p1 == -1 guard is what keeps the first matching index.
            var p1 = -1
            list.forEachIndexed { index, classType ->
                if (p1 == -1 && classType.id == o1.id) {
                    p1 = index
                    return@forEachIndexed
                }
            }
            var p2 = -1
            list.forEachIndexed { index, classType ->
                if (p2 == -1 && classType.id == o2.id) {
                    p2 = index
                    return@forEachIndexed
                }
            }
            // Example with saved order [A, B]: comparing B to A gives 1, so B sorts after A;
            // comparing C (not saved) to A gives 1. When neither id is saved the result is 0, and
            // they keep their server order because Collections.sort is stable.
            return if (p1 == -1 && p2 == -1) {
                0
            } else if (p1 == -1 || (p2 != -1 && p1 > p2)) {
                1
            } else {
                -1
            }
        }
    }

    override fun getBaseUrl(): String {
        return URLConfig.baseApiUrl
    }

    override fun getChannels(
        from: String,
        observer: Observer<BaseResponse<List<ClassType>>>
    ) {
        val channels: Observable<BaseResponse<List<ClassType>>> = if (from == "index") {
            RxUtils.retryWithDelay(targetApi(URLConfig.indexApiUrl).getColumnClassTypes(GlobalConfig.appId), 2, 1000)
                .flatMap { response ->
                    val data = response.data
                    // A null or empty channel list is passed on at once and completes, so no
                    // recommend prefetch is made.
                    if (data.isNullOrEmpty()) {
                        return@flatMap Observable.create { emitter: ObservableEmitter<BaseResponse<List<ClassType>>> ->
                            emitter.onNext(response)
                            emitter.onComplete()
                        }
                    }
                    // A failed recommend fetch leaves the channel list to pass on alone.
                    return@flatMap Observable.zip(
                        RxUtils.orDefault(fetchRecommendData().map {
                            // Only a response with data is cached, so getHomeRecommend makes its
                            // own request when the prefetch came back empty.
                            if (it.data != null) {
                                cachedHomeRecommend = it
                            }
                            Unit
                        }, Unit),
                        Observable.create { emitter: ObservableEmitter<BaseResponse<List<ClassType>>> ->
                            emitter.onNext(response)
                        },
                        { unit, response2 ->
                            response2
                        }
                    )
                }.map {
                    // The server list is saved under "video_channel_server_list" before the sort.
                    // It is then reordered in place by the user's order under
                    // "video_channel_list_V2".
                    val list = it.data
                    if (list != null) {
                        val savedOrder: List<ClassType>? =
                            MmkvRecordStore.getList(MMKV.defaultMMKV(), "video_channel_list_V2")
                        MmkvRecordStore.putList(
                            MMKV.defaultMMKV(),
                            "video_channel_server_list",
                            it.data,
                            ClassType::class.java
                        )
                        // With no saved order, the server order is kept.
                        if (savedOrder != null) {
                            Collections.sort(list) { o1, o2 ->
                                compareChannelOrder(savedOrder, o1, o2)
                            }
                        }
                    }
                    it
                }
        } else {
            // Other `from` values make a single getClassTypes request, with no retry, no prefetch
            // and no reordering.
            targetApi(URLConfig.indexApiUrl).getClassTypes(GlobalConfig.appId, from)
        }
        wrapObservable(channels).subscribe(observer)
    }

    override fun getIndexHomeData(page: Int, pageSize: Int, observer: Observer<IndexHomeData>) {
        // The column and banner requests are zipped together and retried as one unit, so a failed
        // column request restarts both.
        wrapObservable(RxUtils.retryWithDelay(getIndexHome(page, pageSize, false), 2, 1000)).subscribe(observer)
    }

    override fun getHomeRecommendVideos(
        createdAt: String,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>
    ) {
        wrapObservable(
            RxUtils.retryWithDelay(
                targetApi(URLConfig.URL_API_V2).getGuessLikeVideos(
                    createdAt,
                    page,
                    pageSize
                ),
                2,
                1000
            )
        ).subscribe(observer)
    }

    override fun getAppUpdate(observer: Observer<BaseResponse<UpdateBean>>) {
        // Asks the update host for platform 2 and the installed version name.
        wrapObservable(
            target(URLConfig.updateApiUrl, ActivityApi::class.java)
                .checkUpdate(2, Apps.getVersionName(App.getInstance()))
        ).subscribe(observer)
    }

    override fun followVideo(
        videoId: Int,
        episodeId: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        wrapObservable(defaultApi().followVod(videoId, episodeId)).subscribe(observer)
    }

    override fun getAdActivities(observer: Observer<BaseResponse<List<AdActivity>>>) {
        // Keeps only activities whose isEnabled is true and replaces the response data with that
        // list. A null list is left untouched.
        wrapObservable(target(getBaseUrl(), ActivityApi::class.java).getActivityList().map {
            val data = it.data
            if (data != null) {
                val enabledActivities = ArrayList<AdActivity>()
                for (adActivity in data) {
                    if (adActivity.isEnabled) {
                        enabledActivities.add(adActivity)
                    }
                }
                it.data = enabledActivities
            }
            it
        }).subscribe(observer)
    }

    override fun getRankVideos(
        rankType: Int,
        type: Int,
        page: Int,
        code: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    ) {
        // Maps the type to a period: 2 gives "week", 3 gives "month", and any other value, for
        // example 1 or 0, gives "day".
        val period = when (type) {
            2 -> "week"
            3 -> "month"
            else -> "day"
        }
        // retry(2) resubscribes up to two more times after an error before the error reaches the
        // observer.
        wrapObservable(
            targetApi(URLConfig.indexApiUrl)
                .getRankVideos(GlobalConfig.appId, rankType, period, page)
                .retry(2)
        ).subscribe(observer)
    }

    override fun reportActivity(
        activityId: Int,
        observer: Observer<BaseResponse<ActivityReportResult>>
    ) {
        // The activity id and device id are sent in plain form and also, encrypted by EncryptUtils
        // with Native.gpk(), as a third argument.
        val map = HashMap<String, Any>()
        map["activityId"] = activityId
        map["device"] = Apps.getDevicesId()

        wrapObservable(
            target(getBaseUrl(), ActivityApi::class.java).reportActivity(
                activityId,
                Apps.getDevicesId(),
                EncryptUtils.encrypt(map, Native.gpk())
            )
        ).subscribe(observer)
    }

    override fun getHomeRecommend(
        observer: Observer<BaseResponse<IndexHomeRecommendData>>
    ) {
        // A response cached by getChannels is pushed straight to the observer, not through
        // wrapObservable, and is then dropped, so a second call goes to the network.
        val data = cachedHomeRecommend
        if (data != null) {
            observer.onNext(data)
            cachedHomeRecommend = null
        } else {
            wrapObservable(fetchRecommendData()).subscribe(observer)
        }
    }

    override fun deleteVideoLike(likeId: Int, observer: Observer<BaseResponse<Void>>) {
        // The API takes the like id as a string.
        val itemId = likeId.toString()
        wrapObservable(defaultApi().deleteVideoLikes(itemId)).subscribe(observer)
    }

    override fun searchVideos(
        classId: String?, area: String?, language: String?,
        type: String?, year: String?, mode: String?,
        videoId: String?, page: Int,
        src: Int, observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    ) {
        // Each null filter is sent as "-1"; for example, area = null with year = "2020" sends area
        // "-1" and year "2020". The host comes from ApiHostConfig, not indexApiUrl.
        wrapObservable(
            targetApi(ApiHostConfig.getApiHost())
                .getVideoLibrary(
                    GlobalConfig.appId,
                    classId ?: "-1",
                    area ?: "-1",
                    language ?: "-1",
                    type ?: "-1",
                    year ?: "-1",
                    mode ?: "-1",
                    videoId ?: "-1",
                    page
                )

        ).subscribe(observer)
    }

    override fun getPopularizeInfo(observer: Observer<BaseResponse<PopularizeInfo>>) {
        val mmkv = MMKV.defaultMMKV()
        val lastId = lastDeviceId.get()
        val deviceId = Apps.getDevicesId(App.getInstance())
        // Clearing the cache first means the fetchPopularizeInfo below requests fresh info instead
        // of reusing an earlier answer.
        cachedPopularizeInfo = null
        val inviteCode =
            mmkv.decodeString("install_invite_code")
        val postInfo = PopularizePostInfo()
        postInfo.deviceId = deviceId
        postInfo.inviteCode = inviteCode
        // Registers the device with the MMKV invite code, an encrypted PopularizePostInfo, the OS
        // release, the model and the network type name (null when there is no network info). It
        // then fetches popularize info whatever code the registration returned. Only a
        // registration error stops the chain.
        wrapObservable(
            targetApi(URLConfig.URL_API_V2).registerDevice(
                deviceId,
                inviteCode,
                EncryptUtils.encrypt(postInfo, Native.gpk()),
                "Android " + Build.VERSION.RELEASE,
                Build.MODEL,
                NetworkUtils.getInstance().networkInfo?.typeName
            ).flatMap { registerResp ->
                if (registerResp.code == 200) {
                    lastDeviceId.getAndSet(deviceId)
                }
                return@flatMap fetchPopularizeInfo()
            }
        ).subscribe(observer)
    }

    override fun queryUpdateState(
        version: Int,
        type: Int,
        newDevice: String,
        oldDevice: String,
        observer: Observer<BaseResponse<QueryUpdateStateBean>>
    ) {
        wrapObservable(
            targetApi(URLConfig.URL_API_V2)
                .queryUpdateState(version, type, newDevice, oldDevice)
        ).subscribe(observer)
    }

    override fun getVideoByType(
        type: Int,
        sourceId: Int?,
        page: Int,
        src: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    ) {
        // Requests column videos by sourceId and page.
        wrapObservable(
            targetApi(URLConfig.indexApiUrl)
                .getColumnVideos(GlobalConfig.appId, sourceId, page)
        ).subscribe(observer)
    }

    override fun likeVideo(
        videoId: Int, episodeId: Int, userId: Int,
        source: Long, like: Boolean,
        observer: Observer<BaseResponse<VideoLike>>
    ) {
        // wrapObservable is applied only when like is true. Otherwise the request is subscribed as
        // built.
        var request = defaultApi()
            .addVideoLike(videoId, episodeId, userId, source)
        if (like) {
            request = wrapObservable(request)
        }
        request.subscribe(observer)
    }

    override fun getVideoStoreFilters(observer: Observer<BaseResponse<VideoStoreFilters>>) {
        wrapObservable(
            targetApi(URLConfig.indexApiUrl)
                .getVideoStoreFilters(GlobalConfig.appId)
        ).subscribe(observer)
    }

    override fun getAllClassTypes(observer: Observer<BaseResponse<List<ClassType>>>) {
        wrapObservable(
            targetApi(URLConfig.indexApiUrl)
                .getRankCategories(GlobalConfig.appId)
        ).subscribe(observer)
    }

    override fun getSearchRecommends(observer: Observer<BaseResponse<BasePageBean<SearchRecommend>>>) {
        wrapObservable(
            targetApi(URLConfig.indexApiUrl)
                .getSearchRecommends(GlobalConfig.appId)
        ).subscribe(observer)
    }

    private fun getIndexHome(page: Int, pageSize: Int, update: Boolean): Observable<IndexHomeData> {
        // Zips the column and banner requests. A failed banner request becomes an empty success,
        // but a failed column request fails the whole result. Data is built only when both codes
        // are 200.
        return Observable.zip(
            targetApi(URLConfig.indexApiUrl)
                .getIndexHomeColumn(GlobalConfig.appId, page),
            RxUtils.orDefault(
                targetApi(URLConfig.indexApiUrl)
                    .getBanners(GlobalConfig.appId, page),
                BaseResponse.success(emptyList())
            ),
            { columns, banners ->

                if (columns.code == 200 && banners.code == 200) {
                    val indexHomeData = IndexHomeData()
                    indexHomeData.columnList = columns.data.list

                    indexHomeData.bannerList = banners.data
                    indexHomeData
                } else {
                    null
                }
            }
        )
    }

    private fun fetchRecommendData(): Observable<BaseResponse<IndexHomeRecommendData>> {
        // Shared by the channel prefetch and getHomeRecommend, so both use the same retry
        // settings.
        return RxUtils.retryWithDelay(
            targetApi(URLConfig.indexApiUrl).getIndexHomeRecommend(GlobalConfig.appId),
            2,
            1000
        )
    }

    private fun fetchPopularizeInfo(): Observable<BaseResponse<PopularizeInfo>> {
        val data = cachedPopularizeInfo

        // Pairs popularize info with the free-ad time. Both are taken once per emission of the
        // zip. When both codes are 200, the free-ad timestamp is saved in MMKV and copied into the
        // info.
        return Observable.zip(

            if (data != null) {
                // The cached value is wrapped as a success response, so the combiner treats it
                // like a fresh reply.
                Observable.create { emitter: ObservableEmitter<BaseResponse<PopularizeInfo>> ->
                    emitter.onNext(BaseResponse.success(data))
                }
            } else {
                targetApi(URLConfig.URL_API_V2).getPopularizeInfo().doOnNext { response ->
                    if (response.data != null && response.code == 200) {
                        cachedPopularizeInfo = response.data
                    }
                }
            },
            targetApi(URLConfig.URL_API_V2).getFreeAdTime().doOnNext {
                if (it.code == 200 && it.data != null) {
                    MMKV.defaultMMKV().encode("free_ad_second_timestamp", it.data.timestamp)
                }
            },
            { info, freeAdTime ->
                if (freeAdTime.code == 200 && freeAdTime.data != null) info.data.freeAdTimestamp = freeAdTime.data.timestamp
                info
            }
        )
    }
}
