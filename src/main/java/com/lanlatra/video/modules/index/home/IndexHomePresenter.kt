/*
 * Connects the home screen's view to an IndexModel. Each load method calls the model with an
 * observer from createObserver; on success it passes the response's data to a HomeChildView
 * method, and on failure it shows an error, shows an empty state or does nothing. Some results are
 * also written to the default MMKV store so they can be read later: the free-ad timestamp, the
 * invite code, the share URL and the device update flag. Two fields keep state between calls: a
 * flag that allows only one popularize request at a time, and the subscription of the latest
 * filter search.
 */
package com.lanlatra.video.modules.index.home

import android.content.Context
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.exception.WrappedException
import com.lanlatra.basic.exception.getErrorMessage
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.showToast
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.QueryUpdateStateBean
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.disposables.Disposable

class IndexHomePresenter(context: Context) : BasePresenter<IndexModelApi, HomeChildView>(context), VideoActionService {
    /**
     * Set before the popularize request starts and cleared in both its success and error
     * callbacks; while it is true, loadPopularizeInfo returns at once.
     */
    private var inviteRequesting: Boolean = false
    /**
     * Subscription of the filter search still in flight, set in onSubscribe and reset to null when
     * that search succeeds or fails.
     */
    private var disposable: Disposable? = null

    override fun createModel(): IndexModelApi = IndexModel()

    override fun loadHomeRecommend() {
        getModel().getHomeRecommend(createObserver(onNext = {
            getView().showHomeRecommendData(it.data)
        }, onError = {
            getView().showError(it)
        }))
    }

    /**
     * A failure hands the view an empty list instead of an error, so the ad area just shows
     * nothing; autoRetry is passed on to createObserver.
     */
    override fun loadAdActivities() {
        getModel().getAdActivities(createObserver(onNext = {
            getView().showAdActivities(it.data)
        }, onError = {
            getView().showAdActivities(emptyList())
        }, autoRetry = true))
    }

    override fun reportActivityResult(type: Int, callback: (Boolean, ActivityReportResult?) -> Unit) {
        // On success, freeAdSecondTimestamp is saved under "free_ad_second_timestamp" before
        // callback runs, so the callback already sees the new value. On failure, callback gets
        // (false, null) and a toast shows text that getErrorMessage builds from the error and a
        // fixed fallback message.
        getModel().reportActivity(type, createObserver(onNext = {
            val timestamp = it.data.freeAdSecondTimestamp
            MMKV.defaultMMKV().encode("free_ad_second_timestamp", timestamp)
            callback(true, it.data)
        }, onError = {
            callback(false, null)
            context.showToast(getErrorMessage(it, "领取失败，请检查网络后重试!"))
        }, autoRetry = true))
    }

    override fun loadPopularizeInfo() {
        // Two quick calls give one request and one showPopularizeInfo; the second call returns
        // here.
        if (inviteRequesting) {
            return
        }
        inviteRequesting = true
        // The invite code and short URL are stored before the view is updated. Both callbacks
        // clear the flag; if either path skipped that, every later call would stop at the early
        // return.
        getModel().getPopularizeInfo(createObserver<BaseResponse<PopularizeInfo>>(onNext = {
            MMKV.defaultMMKV().encode("invite_code", it.data.inviteCode)
            MMKV.defaultMMKV().encode("share_short_url", it.data.shareShortUrl)
            getView().showPopularizeInfo(it.data)
            inviteRequesting = false
        }, onError = {
            inviteRequesting = false
        }))
    }

    override fun checkAppUpdate() {
        getModel().getAppUpdate(createObserver(onNext = {
            getView().showUpdate(it.data)
        }, onError = {
            getView().showUpdateError()
        }))
    }

    override fun loadIndexHomeData(page: Int, pageSize: Int) {
        getModel().getIndexHomeData(page, pageSize, createObserver(onNext = {
            getView().showIndexHomeData(it)
        }, onError = {
            getView().showError(it)
        }))
    }

    override fun loadVideoStoreFilters() {
        getModel().getVideoStoreFilters(createObserver(onNext = {
            getView().showVideoStoreFilters(it.data)
        }, onError = {
            getView().showVideoStoreFiltersError()
        }))
    }

    override fun loadRankVideos(categoryId: Int, rankType: Int, page: Int, pageSize: Int) {
        // The error is sent to Bugly, wrapped with the tag "getRankingList", before the view shows
        // it.
        getModel().getRankVideos(categoryId, rankType, page, pageSize, createObserver(onNext = {
            getView().showVideos(it.data)
        }, onError = {
            CrashReport.postCatchedException(WrappedException(it, "getRankingList"))
            getView().showError(it)
        }, autoRetry = true))
    }

    override fun getSearchRecommends() {
        getModel().getSearchRecommends(createObserver(onNext = {
            getView().showSearchRecommends(it.data)
        }, onError = {
            // failures are ignored
        }))
    }

    /**
     * The view hears back only when like is true: on success it gets (true, data), on failure
     * (false, null). An unlike gives no view update either way.
     */
    override fun likeVideo(videoId: Int, sourceId: Int, type: Int, timestamp: Long, like: Boolean) {
        getModel().likeVideo(videoId, sourceId, type, timestamp, like, createObserver(onNext = {
            if (like) {
                getView().updateLikeState(true, it.data)
            }
        }, onError = {
            if (like) {
                getView().updateLikeState(false, null)
            }
        }))
    }

    override fun followVideo(type: Int, id: Int) {
        // The view gets the same id back, with true on success and false on failure.
        getModel().followVideo(type, id, createObserver<BaseResponse<Void>>(onNext = {
            getView().updateFollowState(true, id)
        }, onError = {
            getView().updateFollowState(false, id)
        }))
    }

    override fun loadHomeRecommendVideos(createdAt: String, page: Int, pageSize: Int) {
        getModel().getHomeRecommendVideos(createdAt, page, pageSize, createObserver(onNext = {
            getView().showHomeRecommend(it.data)
        }, onError = {
            getView().showHomeRecommendError()
        }))
    }

    override fun loadVideosByType(type: Int, categoryId: Int?, page: Int, pageSize: Int) {
        // categoryId may be null and is handed to the model unchanged.
        getModel().getVideoByType(type, categoryId, page, pageSize, createObserver(onNext = {
            getView().showVideos(it.data)
        }, onError = {
            getView().showError(it)
        }, autoRetry = true))
    }

    override fun searchVideosByFilters(
        keyword: String?,
        category: String?,
        area: String?,
        year: String?,
        language: String?,
        sort: String?,
        status: String?,
        page: Int,
        pageSize: Int
    ) {
        // Disposing the previous search first means only the newest filter combination can reach
        // showVideos, so a slower older response cannot overwrite newer results.
        disposable?.dispose()
        getModel().searchVideos(keyword, category, area, year, language, sort, status, page, pageSize, createObserver(onSubscribe = {
            disposable = it
        }, onNext = {
            disposable = null
            getView().showVideos(it.data)
        }, onError = {
            disposable = null
            getView().showError(it)
        }))
    }

    override fun loadAllClassTypes() {
        getModel().getAllClassTypes(createObserver<BaseResponse<List<ClassType>>>(onNext = {
            getView().showChannelTypes(it.data)
        }, onError = {
            getView().showError(it)
        }))
    }

    /**
     * The from value is passed unchanged to getChannels, and results go to the same
     * showChannelTypes as loadAllClassTypes.
     */
    override fun loadChannels(from: String) {
        getModel().getChannels(from, createObserver(onNext = {
            getView().showChannelTypes(it.data)
        }, onError = {
            getView().showError(it)
        }, autoRetry = true))
    }

    override fun checkAppVersion(type: Int, state: Int, newDevice: String, oldDevice: String, onSuccess: () -> Unit) {
        // A response with state 2 stores 2 under "update_new_device_id_flag". onSuccess runs after
        // every successful response whatever the state, and never runs after an error.
        getModel().queryUpdateState(type, state, newDevice, oldDevice, createObserver<BaseResponse<QueryUpdateStateBean>>(onNext = {
            if (it.data.state == 2) MMKV.defaultMMKV().encode("update_new_device_id_flag", 2)
            onSuccess()
        }, onError = {
            // failures are ignored
        }))
    }

    override fun deleteVideoLike(id: Int) {
        // updateFavoriteState gets the id with true on success and false on failure.
        getModel().deleteVideoLike(id, createObserver<BaseResponse<Void>>(onNext = {
            getView().updateFavoriteState(id, true)
        }, onError = {
            getView().updateFavoriteState(id, false)
        }))
    }
}
