/*
 * Connects the player screen to its data model. Each method forwards its arguments to a single
 * call on the PlayerApi model and wraps the reply in createObserver. The observer's onNext and
 * onError send the outcome to the PlayerView, to a callback from the caller, or to an error toast.
 * The only state is freeAdTimestamp, which is held in memory and copied to MMKV whenever it
 * changes.
 */
package com.lanlatra.video.data

import android.content.Context
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.error.ErrorMessages
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.toastError
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules.player.bean2.ActorVideo
import com.lanlatra.video.modules.player.bean2.RecommendVideo
import com.tencent.mmkv.MMKV

class PlayerPresenter(context: Context) : BasePresenter<PlayerApi, PlayerView>(context), VideoOperations {

    /**
     * Last free-ad timestamp seen by clearCache; it starts at 0, so the first response carrying a
     * non-zero value is written out.
     */
    private var freeAdTimestamp = 0L

    /**
     * Supplies the model that getModel() returns; here it is always a VideoDataModel.
     */
    override fun createModel(): PlayerApi {
        return VideoDataModel()
    }

    override fun loadVideoDetail(id: String, extra: String?, callback: ((VideoDetail) -> Unit)?) {
        // The callback is handed to the model and never invoked here; getView()? drops the result
        // silently if no view is attached.
        getModel().getVideoDetailWithHistory(
            id, extra, callback, createObserver(
                onNext = { response ->
                    getView()?.onVideoDetail(true, response.data)
                },
                onError = {
                    getView()?.onVideoDetail(false, null)
                },
                keepAlive = true
            )
        )
    }

    override fun loadActorInfo(id: Int, callback: ((ActorInfo) -> Unit)?) {
        // Only code 200 reaches the callback; any other code toasts the server's message. The view
        // is never told in either case.
        getModel().getActorInfo(
            id, createObserver(
                onNext = { response ->
                    if (response.code == 200) {
                        callback?.invoke(response.data)
                    } else {
                        context.toastError(response.message)
                    }
                },
                onError = { e ->
                    context.toastError(ErrorMessages.getMessage(e))
                },
                showLoading = false
            )
        )
    }

    override fun loadActorVideos(
        actorId: Int,
        page: Int,
        pageSize: Int,
        callback: ((BasePageBean<ActorVideo>) -> Unit)?
    ) {
        // A successful page goes to the callback rather than to the view, but an error goes to the
        // view's showError.
        getModel().getActorVideos(
            actorId, page, pageSize, createObserver(
                onNext = { response ->
                    callback?.invoke(response.data)
                },
                onError = { e ->
                    getView().showError(e)
                }
            )
        )
    }

    override fun fetchVideoDetail(id: String, extra: String?) {
        // Gives the view the same outcomes as loadVideoDetail, but without a callback and through
        // the non-null getView().
        getModel().getVideoDetail(
            id, extra, createObserver(
                onNext = { response ->
                    getView().onVideoDetail(true, response.data)
                },
                onError = {
                    getView().onVideoDetail(false, null)
                },
                keepAlive = true
            )
        )
    }

    override fun loadRecommendVideos(id: Int, type: Int, extra: String?) {
        // On failure the view still receives an empty RecommendVideo(), so the screen handles both
        // outcomes through one method.
        getModel().getRecommendVideos(
            id, type, extra, createObserver(
                onNext = { response ->
                    getView().onRecommendVideo(response.data)
                },
                onError = {
                    getView().onRecommendVideo(RecommendVideo())
                },
            )
        )
    }

    override fun deleteVideoLikes(ids: String) {
        getModel().deleteVideoLike(
            ids, createObserver(
                onNext = {
                    getView().onVideoLikesDeleted(true)
                },
                onError = {
                    getView().onVideoLikesDeleted(false)
                },
            )
        )
    }

    /**
     * The view hears about the outcome only when notifyView is true; otherwise the request is sent
     * and its result dropped.
     */
    override fun postVideoLike(
        videoId: Int,
        pos: Int,
        episodeId: Int,
        time: Long,
        notifyView: Boolean
    ) {
        // notifyView is passed to the model as well as gating the view callbacks.
        getModel().postVideoLike(
            videoId, pos, episodeId, time, notifyView, createObserver(onNext = { response ->
                if (notifyView) getView().onVideoLiked(true, response.data)
            }, onError = {
                if (notifyView) getView().onVideoLiked(false, null)
            })
        )
    }

    override fun submitFeedback(content: String, type: Int, vodId: Int, text: String?) {
        // Success reports a null error; failure passes the throwable so the view can show it.
        getModel().submitFeedback(
            content, type, vodId, text, createObserver(
                onNext = {
                    getView().onReportVideoAction(true, null)
                },
                onError = { e ->
                    getView().onReportVideoAction(false, e)
                }
            )
        )
    }

    override fun loadFeedbackTypes() {
        getModel().getFeedbackTypes(
            createObserver(
                onNext = { response ->
                    getView().onFeedbackTypes(response.data)
                },
                onError = { e ->
                    getView().showError(e)
                }
            )
        )
    }

    override fun setVideoTop(videoId: Int, favorite: Boolean) {
        // The view always gets the requested favorite value back, and the boolean says whether the
        // server accepted it. Failure also shows a toast.
        getModel().setVideoTop(
            videoId, favorite, createObserver(
                onNext = {
                    getView().onVideoFavorite(true, favorite)
                },
                onError = { e ->
                    getView().onVideoFavorite(false, favorite)
                    context.toastError(ErrorMessages.getMessage(e))
                }
            )
        )
    }

    override fun updateWatchState(id: Int, state: Int) {
        // As with favorites, the requested state is echoed to the view on both success and
        // failure.
        getModel().postWatchInfo(
            id, state, createObserver(
                onNext = {
                    getView().onWatchStateUpdated(true, state)
                },
                onError = {
                    getView().onWatchStateUpdated(false, state)
                })
        )
    }

    override fun clearCache() {
        // Despite the name, this fetches the free-ad time. The view gets onFreeAdTime(true) on
        // both success and failure, so the screen carries on either way.
        getModel().getFreeAdTime(
            createObserver(onNext = { response ->
                if (response.data.timestamp != freeAdTimestamp) {
                    freeAdTimestamp = response.data.timestamp
                    MMKV.defaultMMKV().encode(
                        "free_ad_second_timestamp",
                        response.data.timestamp
                    )
                }
                getView().onFreeAdTime(true)
            }, onError = {
                getView().onFreeAdTime(true)
            })
        )
    }

    override fun runWithAdUnlock(videoId: Int, type: Int, res: () -> Unit) {
        // res runs only after consumeScore succeeds; on failure a toast is shown and res never
        // runs.
        getModel().consumeScore(
            videoId, type, createObserver(onNext = { res() }, onError = { e ->
                context.toastError(ErrorMessages.getMessage(e))
            })
        )
    }
}
