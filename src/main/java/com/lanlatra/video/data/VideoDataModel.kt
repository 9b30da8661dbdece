/*
 * Implements PlayerApi by building one RxJava Observable per call, choosing the host per request,
 * and subscribing the caller's Observer to it. The two detail loaders fan out to several requests
 * and zip the replies onto one VideoDetail, filling its top, download, like and watch fields.
 * getVideoDetailWithHistory first merges play history saved in MMKV and fires a callback before
 * that zip. Both loaders share lastVideoId, so back-to-back loads of one id report the view once.
 * getFreeAdTime chains device registration in front of the free-ad-time query.
 */
package com.lanlatra.video.data

import android.os.Build
import app.base.mvp.model.remote.BaseModel
import cn.fxlcy.anative.Native
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.ApiHostConfig
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.global.GlobalConfig
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.observer.Observers
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.EncryptUtils
import com.lanlatra.basic.util.errorReturn
import com.lanlatra.basic.util.retryWithDelay
import com.lanlatra.bean2.FeedbackType
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.bean2.PopularizePostInfo
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoHistory
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLike
import com.lanlatra.bean2.VideoTopResult
import com.lanlatra.bean2.VideoWatchInfo
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules.player.bean2.ActorVideo
import com.lanlatra.video.modules.player.bean2.CanDownload
import com.lanlatra.video.modules.player.bean2.RecommendVideo
import com.lanlatra.video.modules.index.api.IndexHomeApi
import com.lanlatra.video.remote.api.service.FeedbackApi
import com.lanlatra.video.remote.api.service.VideoService
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * Every method subscribes the caller's Observer itself and returns nothing, so a caller sees
 * results and its Disposable only through that Observer.
 */
class VideoDataModel : BaseModel<VideoService>(), PlayerApi {

    /**
     * Zips the top and download lookups onto a detail already loaded by getVideoDetailWithHistory,
     * adding like and watch-info lookups when logged in, and emits that same detailResult object
     * with its data changed in place. Unlike getVideoDetail it requests no history from the
     * server, because in this path history comes only from local storage.
     */
    private fun buildDetailBundle(
        id: String,
        idInt: Int,
        detailResult: BaseResponse<VideoDetail>,
        response: BaseResponse<VideoDetail>
    ): Observable<BaseResponse<VideoDetail>> {
        // Optional lookups fall back to BaseResponse.success(null) on error, so one failing call never
        // fails the zipped detail; the detail response itself is passed in and is not refetched
        // here.
        val reqs = arrayListOf(
            defaultApi.getVideoTop(id).retry(2)
                .errorReturn(BaseResponse.success(null)),
            api(URLConfig.URL_API_V2).getVideoCanDownload(idInt)
                .errorReturn(BaseResponse.success(null)),
        )
        if (User.isLogin()) {
            reqs.add(defaultApi.getVideoLike(idInt).retry(2)
                .errorReturn(BaseResponse.success(null)))
            reqs.add(defaultApi.getVideoWatchInfo(idInt).retry(2)
                .errorReturn(BaseResponse.success(null)))
        }
        return Observable.zip(reqs) { replies ->
            val newDetail = detailResult.data
            val top = replies[0] as BaseResponse<VideoTopResult>
            if (top.code == 200) newDetail.setVideoTop(top.data)
            val canDownload = replies[1] as BaseResponse<CanDownload>
            // Set whatever the reply code, unlike top, like and watchInfo, which change only on
            // code 200.
            newDetail.setDownloadEnable(ConfigBean.getConfig().isDownloadEnabled && (canDownload.data?.downloadEnable
                ?: true))
            // The list's own size tells whether like and watchInfo were asked for, so a login
            // between building the list and zipping reads no missing reply.
            if (replies.size > 3) {
                val like = replies[2] as BaseResponse<VideoLike>
                if (like.code == 200) newDetail.setLike(like.data)
                val watchInfo = replies[3] as BaseResponse<VideoWatchInfo>
                if (watchInfo.code == 200) newDetail.setWatchInfo(watchInfo.data)
            }
            detailResult
        }
    }

    override fun submitFeedback(
        content: String,
        type: Int,
        id: Int,
        text: String?,
        observer: Observer<BaseResponse<Void>>
    ) {
        val ctx = App.getInstance()
        val api = createApi(URLConfig.URL_WEB, FeedbackApi::class.java)
        // Sends the app version, device id, phone model and OS release with every report; the user
        // id and token are null when User.getInstance() returns null. FeedbackApi is created anew
        // on each call.
        api.submitFeedback(
            Apps.getVersionName(ctx),
            content,
            Apps.getDevicesId(ctx),
            Build.MODEL,
            Build.VERSION.RELEASE,
            type,
            id,
            text,
            User.getInstance()?.getId(),
            User.getInstance()?.getToken()
        )
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun getActorVideos(
        actorId: Int,
        pageIndex: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<ActorVideo>>>
    ) {
        // Actor calls go to URLConfig.today_url2 rather than the default host.
        api(URLConfig.today_url2)
            .getActorVideos(actorId, pageIndex, pageSize)
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun getActorInfo(
        memberId: Int,
        observer: Observer<BaseResponse<ActorInfo>>
    ) {
        api(URLConfig.today_url2)
            .getVideoActorInfo(memberId)
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun getVideoDetail(
        id: String,
        historyId: String?,
        observer: Observer<BaseResponse<VideoDetail>>
    ) {
        // A non-numeric id such as "12a" makes toInt throw; the error goes straight to the
        // observer and the method returns before any request or view report.
        val idInt = try {
            id.toInt()
        } catch (error: Throwable) {
            observer.onError(error)
            return
        }
        // The detail request at index 0 is the only one with no error fallback, so its failure
        // ends the whole zip with that error. History, top, like and watch info are resubscribed
        // up to twice by retry(2); canDownload is not retried.
        val reqs = arrayListOf(
            api(URLConfig.URL_API_STATIC)
                .getDetail(id),
            defaultApi.getHistory(idInt).retry(2)
                .errorReturn(BaseResponse.success(null)),
            defaultApi.getVideoTop(id).retry(2)
                .errorReturn(BaseResponse.success(null)),
            api(URLConfig.URL_API_V2).getVideoCanDownload(idInt)
                .errorReturn(BaseResponse.success(null)),
        )
        if (User.isLogin()) {
            reqs.add(defaultApi.getVideoLike(idInt).retry(2)
                .errorReturn(BaseResponse.success(null)))
            reqs.add(defaultApi.getVideoWatchInfo(idInt).retry(2)
                .errorReturn(BaseResponse.success(null)))
        }
        // Indices: 0 detail, 1 history, 2 top, 3 canDownload, 4 like and 5 watchInfo (only when
        // logged in as the list was built). A non-200 optional reply leaves that field of the
        // detail untouched.
        Observable.zip(reqs) { replies ->
            val response = replies[0] as BaseResponse<VideoDetail>
            // The optional replies are written into response.data in place, and response itself is
            // what the observer receives.
            val newDetail = response.data
            val history = replies[1] as BaseResponse<VideoHistory>
            if (history.code == 200) newDetail.setHistory(history.data)
            val top = replies[2] as BaseResponse<VideoTopResult>
            if (top.code == 200) newDetail.setVideoTop(top.data)
            val canDownload = replies[3] as BaseResponse<CanDownload>
            // Download stays on only if the app config enables it and the reply does not say
            // false; null data, as from the fallback, counts as true. Config on with null data
            // gives true, config on with downloadEnable false gives false, and config off gives
            // false whatever the reply.
            newDetail.setDownloadEnable(ConfigBean.getConfig().isDownloadEnabled && (canDownload.data?.downloadEnable
                ?: true))
            if (replies.size > 5) {
                val like = replies[4] as BaseResponse<VideoLike>
                if (like.code == 200) newDetail.setLike(like.data)
                val watchInfo = replies[5] as BaseResponse<VideoWatchInfo>
                if (watchInfo.code == 200) newDetail.setWatchInfo(watchInfo.data)
            }
            response
        }
            .bindLifecycle()
            .subscribe(observer)

        // The view report sits outside the zip and is sent whether or not the detail succeeds.
        // lastVideoId changes before the report's outcome is known, so loading A, A, B, A reports
        // A, B, A.
        if (lastVideoId != id) {
            lastVideoId = id
            defaultApi.reportVideoView(id, historyId).subscribe(
                Observers.simpleObserver()
            )
        }
    }

    // Last video id sent through reportVideoView, so each video is reported once in a row
    private var lastVideoId: String? = null

    /**
     * ids goes through as one string, with no splitting or checking here.
     */
    override fun deleteVideoLike(ids: String, observer: Observer<BaseResponse<Void>>) {
        defaultApi.deleteVideoLike(ids).bindLifecycle()
            .subscribe(observer)
    }

    override fun consumeScore(
        score: Int,
        id: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        // Score is consumed on URL_API_V2, not the default host.
        api(URLConfig.URL_API_V2).consumeScore(score, id).bindLifecycle()
            .subscribe(observer)
    }

    override fun postWatchInfo(
        id: Int,
        type: Int,
        observer: Observer<BaseResponse<Void>>
    ) {
        defaultApi.postVideoWatchInfo(id, type).bindLifecycle()
            .subscribe(observer)
    }

    /**
     * Feedback types come from URL_WEB through a FeedbackApi built on each call, as in
     * submitFeedback.
     */
    override fun getFeedbackTypes(observer: Observer<BaseResponse<List<FeedbackType>>>) {
        val api = createApi(URLConfig.URL_WEB, FeedbackApi::class.java)
        api.getFeedbackTypes()
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun postVideoLike(
        id: Int,
        favorite: Int,
        like: Int,
        device: Long,
        withAd: Boolean,
        observer: Observer<BaseResponse<VideoLike>>
    ) {
        // The stream is lifecycle-bound only when withAd is true; with false the raw request is
        // subscribed directly.
        defaultApi
            .postVideoLike(id, favorite, like, device)
            .run { if (withAd) bindLifecycle() else this }
            .subscribe(observer)
    }

    override fun getRecommendVideos(
        lastVodId: Int,
        type: Int,
        recommendFrom: String?,
        observer: Observer<BaseResponse<RecommendVideo>>
    ) {
        // The page size is fixed at 6, and lastVodId goes third, after appId and type. map wraps
        // response.data in a new RecommendVideo inside BaseResponse.success, so the observer gets
        // that built response, not the server's own code and message.
        api(ApiHostConfig.getApiHost())
            .getRecommendVideos(GlobalConfig.appId, type, lastVodId, 6)
            .bindLifecycle()
            .map { response ->
                BaseResponse.success(RecommendVideo().apply { setList(response.data) })
            }
            .subscribe(observer)
    }

    override val baseUrl: String
        get() = URLConfig.URL_WEB

    companion object {

        /**
         * Written under LOCK with the device id once registerDevice replies with code 200; being
         * in the companion, it is shared by every VideoDataModel instance.
         */
        private var registeredDeviceId: String? = null

        /**
         * Guards writes to registeredDeviceId, which all instances share.
         */
        private val LOCK = Any()
    }

    override fun getFreeAdTime(observer: Observer<BaseResponse<FreeAdTime>>) {
        val mmkv = MMKV.defaultMMKV()
        // The lock is only taken and released here; nothing is read under it
        synchronized(LOCK) {
        }
        // The same device id goes both as a plain argument and inside the encrypted
        // PopularizePostInfo.
        val deviceId = Apps.getDevicesId(App.getInstance())
        val api = createApi(URLConfig.URL_API_V2, IndexHomeApi::class.java)
        // decodeString gives null when nothing is stored under this key, and the null is passed on
        // as is.
        val inviteCode = mmkv.decodeString("install_invite_code")
        val info = PopularizePostInfo()
            .apply {
                setDeviceId(deviceId)
                setInviteCode(inviteCode)
            }
        // The trailing arguments describe the device: the OS release prefixed with "Android", the
        // model, and the network type name, which is null when networkInfo is null.
        api.registerDevice(
            deviceId,
            inviteCode,
            EncryptUtils.encrypt(info, Native.gpk()),
            "Android ${Build.VERSION.RELEASE}",
            Build.MODEL,
            NetworkUtils.getInstance().networkInfo?.typeName
        )
            .flatMap { response ->
                if (response.code == 200) {
                    synchronized(LOCK) {
                        registeredDeviceId = deviceId
                    }
                }
                // getFreeAdTime is requested whatever code registration returned; only an error
                // from registerDevice itself stops the chain and reaches the observer.
                api.getFreeAdTime()
            }
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun setVideoTop(vodId: Int, top: Boolean, observer: Observer<BaseResponse<Void>>) {
        // top true is sent as 1 and false as 2.
        defaultApi.videoTop(vodId, if (top) 1 else 2)
            .bindLifecycle()
            .subscribe(observer)
    }

    override fun getVideoDetailWithHistory(
        id: String,
        historyId: String?,
        completed: ((VideoDetail) -> Unit)?,
        observer: Observer<BaseResponse<VideoDetail>>
    ) {
        val idInt = try {
            id.toInt()
        } catch (error: Throwable) {
            observer.onError(error)
            return
        }
        // Holds the detail reply for the flatMap below; doOnNext sets it before that same item
        // moves on to flatMap, so the later !! finds it set.
        var detailResult: BaseResponse<VideoDetail>? = null
        api(URLConfig.URL_API_STATIC)
            .getDetail(id)
            .retryWithDelay(2, 1000)
            .bindLifecycle()
            .doOnNext {
                detailResult = it
                // Because onDetailLoaded runs here, the completed callback gets the detail with
                // local history merged before the zipped top, download, like and watch data
                // arrive.
                onDetailLoaded(idInt, completed, it)
            }
            .flatMap { response ->
                buildDetailBundle(id, idInt, detailResult!!, response)
            }
            .bindLifecycle()
            .subscribe(observer)

        // Same once-in-a-row view report as getVideoDetail, sharing lastVideoId with it, so
        // alternating the two loaders on one id reports it only once.
        if (lastVideoId != id) {
            lastVideoId = id
            defaultApi.reportVideoView(id, historyId).subscribe(
                Observers.simpleObserver()
            )
        }
    }

    /**
     * Acts only on a code-200 reply: the saved progress for this id, stored as a
     * VideoHistoryDetail parcelable under the id string, is copied into a new VideoHistory on the
     * detail. completed runs for every code-200 reply, with or without saved history; other codes
     * skip both steps.
     */
    private fun onDetailLoaded(
        idInt: Int, completed: ((VideoDetail) -> Unit)?, it: BaseResponse<VideoDetail>
    ) {
        if (it.code == 200) {
            val d = it.data
            val old = MMKV.mmkvWithID("video_history_list")
                .decodeParcelable(idInt.toString(), VideoHistoryDetail::class.java)
            // With no saved entry the detail keeps whatever history it arrived with.
            if (old != null) {
                d.setHistory(VideoHistory().also { h ->
                    h.setLineIndex(old.getLineIndex())
                    h.setEpisodePos(old.getEpisodePos())
                    h.setProgress(old.getProgress())
                    h.setDuration(old.getDuration())
                })
            }
            // it.data is the object that buildDetailBundle later fills, so the callback and the
            // observer see the same VideoDetail.
            completed?.invoke(it.data)
        }
    }
}
