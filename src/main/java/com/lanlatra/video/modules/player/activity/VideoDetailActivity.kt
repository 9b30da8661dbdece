/*
 * Hosts playback of one video. It builds a VideoView with a layered controller and danmaku
 * overlay, loads the video detail through a presenter and starts the right episode. It also passes
 * like, follow, share and danmaku results back to one-shot callbacks and registered setters.
 * unbindBackInterceptor runs setupPlayer before anything touches the lazy playerController.
 * bindBackInterceptor loads the detail, and onVideoDetailLoaded applies it and picks the start
 * position. Watch progress is kept in three places: in memory per episode, in MMKV per video, and
 * in a GlobalStore last-look record written on pause.
 */
package com.lanlatra.video.modules.player.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import cn.fxlcy.danmaku.DanmakuItem
import cn.fxlcy.pcdn.collection.StringListSet
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.danmaku.DanmakuControllerView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.ProgressManager
import com.dueeeke.videoplayer.player.VideoView
import com.hwangjr.rxbus.RxBus
import com.lanlatra.AppState
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.DialogManager
import com.lanlatra.basic.global.GlobalEvents
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.mvp.presenterAt
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.service.ServiceManager
import com.lanlatra.basic.util.Disposable
import com.lanlatra.basic.util.getScreenHeight
import com.lanlatra.basic.util.getScreenWidth
import com.lanlatra.basic.util.safeGet
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.DanmakuBean
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.LastLookVideo
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.bean2.VideoHistory
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLike
import com.lanlatra.log.core.Logger
import com.lanlatra.player.cache.PlayCache
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.share.api.ShareService
import com.lanlatra.video.data.DanmakuOperations
import com.lanlatra.video.data.DanmakuView
import com.lanlatra.video.data.PlayerPresenter
import com.lanlatra.video.data.PlayerView
import com.lanlatra.video.data.VideoOperations
import com.lanlatra.video.data.DanmakuPresenter
import com.lanlatra.video.download.Task
import com.lanlatra.video.feature.detail.setter.VideoDetailHost
import com.lanlatra.video.feature.detail.setter.VideoDetailSetter
import com.lanlatra.video.modules.player.bean2.TaskVideoDetail
import com.lanlatra.video.modules.player.ext.applyVideoDetail
import com.lanlatra.video.modules.player.fragment.VideoInfoFragment
import com.lanlatra.video.modules.player.utils.PlayerResources
import com.lanlatra.video.modules.player.utils.VideoShareCallbackV2
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.widget.AbstractEpisodePanel
import com.lanlatra.video.widget.AdStatistics
import com.lanlatra.video.widget.AutoSwitchPlayLineComponent
import com.lanlatra.video.widget.CompleteVideoComponent
import com.lanlatra.video.widget.ErrorComponent
import com.lanlatra.video.widget.PlayerController
import com.lanlatra.video.widget.RemoteComponent
import com.lanlatra.video.widget.TipComponent
import com.lanlatra.video.widget.TitleController
import com.lanlatra.video.widget.VideoPlayerAdvView
import com.lanlatra.video.widget.VideoViewComponent
import com.lanlatra.video.widget.VideoViewContainer
import com.lanlatra.video.widget.VipComponent
import com.lanlatra.video.widget.parseIdPrefix
import com.lanlatra.video.widget.parseIdSuffix
import com.tencent.mmkv.MMKV
import com.video.preload.cache.Preloader
import support.view.binding.delegate.bindView
import com.yanbo.lib_screen.manager.ClingManager
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.min

/**
 * PlayerPresenter is reached through presenter and DanmakuPresenter through presenterAt(1),
 * following the order listed here.
 */
@CreatePresenter(PlayerPresenter::class, DanmakuPresenter::class)
open class VideoDetailActivity : BaseActivity(),
    PlayerView,
    VideoDetailHost, DanmakuView, ShareService.Callback {

    /**
     * Set only when the lazy playerController is first created, so onResume can reach the
     * controller without forcing its creation.
     */
    private var mPlayerController: PlayerController? = null

    private var danmakuView: DanmakuControllerView? = null

    private var videoFrom: String? = null

    /**
     * Like, cancel-like and follow callbacks are held weakly and cleared after one result, so each
     * request answers at most once and a callback nothing else references may never run.
     */
    private var addLikeCallback: WeakReference<((isFavorite: Boolean) -> Unit)>? = null

    private var cancelLikeCallback: WeakReference<((success: Boolean) -> Unit)>? = null
    private var collectCallback: WeakReference<((favorite: Boolean, followed: Boolean) -> Unit)>? = null

    /**
     * Last target computed by the orientation listener; the first reading only seeds it, with -1
     * when that reading maps to no orientation.
     */
    private var orientationValue: Int? = null
    /**
     * At most one delayed rotation waits here; a newer target or an unknown reading cancels it
     * before it runs.
     */
    private var pendingOrientationRunnable: Runnable? = null
    /**
     * Orientation last applied through setRequestedOrientation, after adjustOrientation; a request
     * that adjusts to this same value is ignored.
     */
    private var currentOrientation: Int? = null

    private var fullScreenMode: Boolean = false

    private var shareRewardPending: Boolean = false

    /**
     * Set in onPause when the player was not paused; onResume resumes playback only when it is set
     * and then clears it.
     */
    private var wasPlaying = false

    var episodePanel: AbstractEpisodePanel? = null
        private set

    /**
     * Set when the share dialog forced the player out of full screen, so the dialog's dismissal
     * can restore it.
     */
    private var resumeFullScreen = false

    private var posterDisposable: Disposable? = null

    protected var videoView: VideoView<*>? = null
        private set

    /**
     * Taken from the intent's video_id, from the download task in task mode, or from a new intent
     * with a different id.
     */
    private lateinit var mVideoId: String

    private var videoDetail: IVideoDetail? = null

    /**
     * likeAdded and resultChanged decide what finish returns to the caller.
     */
    private var likeAdded: Boolean = false
    private var resultChanged: Boolean = false
    /**
     * Guards saveWatchHistory so nothing is stored before prepareEpisode has run once.
     */
    private var playStarted = false

    protected lateinit var mVideoController: StandardVideoController

    private var navHostFragment: NavHostFragment? = null

    protected val videoContainer: FrameLayout by bindView(R.id.fl_video_container)

    private val statusLayout: StatusLayout by bindView(R.id.sl)

    private val presenter: VideoOperations by presenter()

    private val danmakuPresenter: DanmakuOperations by presenterAt(1)

    /**
     * In-memory progress per episode, keyed by the player's head data as a string; cleared
     * whenever a new detail is applied.
     */
    private var progressMap = HashMap<String, Long>()

    /**
     * Requires videoView, so it must not be touched before setupPlayer runs. Each change of play
     * position stops the danmaku and pushes the new video id, danmaku index and position to it.
     */
    val playerController: PlayerController by unsafeLazy {
        val controller = PlayerController(videoView!!) { getDetail()!! }
        controller.addPlayPosListener {
            danmakuView?.stop()
            updateDanmakuInfo()
        }
        mPlayerController = controller
        controller
    }

    /**
     * Creating the title bar also links it into playerController, so both work on the same title
     * view.
     */
    private val titleController: TitleController by unsafeLazy {
        val title = TitleController(playerController)
        title.setOnBackPressedListener { onBackPressed() }
        title.setOnSharePlatformListener(onSharePlatform)
        playerController.mTitleControllerView = title
        title
    }

    /**
     * Links itself into playerController on creation; it is added as a control component in
     * setupPlayer.
     */
    private val autoSwitchLine: AutoSwitchPlayLineComponent by unsafeLazy {
        val component = AutoSwitchPlayLineComponent(videoView!!, playerController)
        playerController.autoSwitchPlayLine = component
        component
    }

    /**
     * Registered setters keyed by their class, so registering a second setter of the same class
     * replaces the first; weak references let setters go away without unregistering.
     */
    private val listeners: MutableMap<Class<*>, WeakReference<VideoDetailSetter>> = LinkedHashMap()

    /**
     * The lambdas run only when the ad controller calls them, so by then videoView must exist and
     * the detail must carry a video.
     */
    val episodeController = VideoPlayerAdvView.AdvContainerController({ videoView!! }, { getDetail()?.video!! }, this)

    /**
     * Orientation changes are blocked while any action recorded here is false; an empty map blocks
     * nothing.
     */
    private val pendingActions = HashMap<String, Boolean>()

    /**
     * Turns sensor angles into requested orientations, applied after 200 ms. Example: seeded with
     * portrait, a reading of 95 gives reverse landscape, which differs, so it is stored and
     * applied 200 ms later unless a newer change cancels it. A reading of 45 maps to null and
     * leaves any pending change in place.
     */
    private val orientationListener by unsafeLazy {
        object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                /**
                 * 根据设备角度换算目标方向，角度不在判定范围内时为 null
                 */
                val target: Int? = if (orientation in 70..110) {
                    // Tilt of about 70–110° maps to reverse landscape and 250–290° to landscape;
                    // these are the requested orientations passed to setRequestedOrientation, so
                    // the two landscape sides swap here.
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else if (orientation in 250..290) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else if (orientation < 340 && orientation !in 0..20 && orientation !in 160..200) {
                    null
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                if (orientationValue != null) {
                    // Only a negative angle with no target, the listener's unknown reading,
                    // cancels a pending rotation; other null targets change nothing.
                    if (target == null && orientation < 0) {
                        cancelPendingRunnable()
                    } else if (target != null && target != orientationValue) {
                        orientationValue = target
                        cancelPendingRunnable()
                        val runnable = Runnable {
                            setRequestedOrientation(target)
                            pendingOrientationRunnable = null
                        }
                        pendingOrientationRunnable = runnable
                        postDelayedIfAlive(runnable, 200L)
                    }
                } else {
                    // The first reading only seeds the value. -1 matches none of the three
                    // targets, so the next valid reading schedules a rotation.
                    orientationValue = target ?: -1
                }
            }
        }
    }

    /**
     * Every use goes through a safe call, so share actions do nothing when no service is returned.
     */
    private val shareService by unsafeLazy {
        ServiceManager.get(ShareService::class.java)
    }

    private val shareCallbackProvider by unsafeLazy { VideoShareCallbackV2() }

    /**
     * Share panel handler. The five platform entries first render a poster bitmap and then pass it
     * on with the save suffix. Copy link and create poster skip the bitmap. Ids not listed are
     * ignored.
     */
    private val onSharePlatform: (SharePlatform) -> Unit = { sharePlatform: SharePlatform ->
        when (sharePlatform.id) {
            R.id.tv_share_wx -> {
                sharePoster { shareService?.shareToWechat(context, it, getShareSaveSuffix()) }
            }
            R.id.tv_share_wx_cir -> {
                sharePoster { shareService?.shareToMoments(context, it, getShareSaveSuffix()) }
            }
            R.id.tv_share_qq -> {
                sharePoster { shareService?.shareToQQ(context, it, getShareSaveSuffix()) }
            }
            R.id.tv_share_qq_zone -> {
                sharePoster { shareService?.shareToQzone(context, it, getShareSaveSuffix()) }
            }
            R.id.tv_share_more -> {
                sharePoster { shareService?.shareToMore(context, it, getShareSaveSuffix()) }
            }
            R.id.tv_share_copy_link -> {
                shareService?.copyLink(context, shareCallbackProvider.getShareUrl(null) ?: "")
            }
            R.id.tv_share_create_poster -> {
                // Asserts that a detail is loaded.
                shareService?.createPoster(context, VideoShareCallbackV2::class.java.name, getDetail()!!.video)
            }
        }
    }

    /**
     * Only the three config modes change anything. The returned value is what
     * setRequestedOrientation records and compares, while the platform still receives the original
     * request.
     */
    private fun adjustOrientation(origin: Int): Int {
        val bean = ConfigBean.getConfig()
        if (bean.isForceOrientation() || bean.isCompactMode() || bean.isReverseOrientation()) {
            // With forced, compact or reverse orientation, a direct jump between the two landscape
            // sides is recorded as sensor landscape instead, so the currentOrientation check in
            // setRequestedOrientation sees the same value and the screen does not flip sideways.
            if (origin == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            if (origin == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
        return origin
    }

    /**
     * Both refresh helpers reach VideoInfoFragment through its registered setter and do nothing if
     * it is not registered or already collected.
     */
    private fun refreshLikeState() {
        val fragment = listeners[VideoInfoFragment::class.java]?.get()?.fragment
        (fragment as? VideoInfoFragment)?.refreshLike()
    }

    private fun refreshFollowState() {
        val fragment = listeners[VideoInfoFragment::class.java]?.get()?.fragment
        (fragment as? VideoInfoFragment)?.refreshFollow()
    }

    /**
     * Called 1 s after onResume with the position read at that time. If the player still reports
     * the same non-zero position, the episode is replayed without showing controls. Example: 42000
     * then 42000 replays; a saved position of 0 never triggers a replay.
     */
    private fun replayIfStalled(lastPosition: Long?) {
        if (lastPosition == null || lastPosition != 0L) {
            if (lastPosition == videoView?.currentPosition) {
                videoView?.replay(false)
            }
        }
    }

    /**
     * 开启自动预加载时，未缓存的剧集提前预加载
     */
    private fun preloadEpisode(episode: VideoEpisode?, playerPos: Int) {
        // Without an explicit episode, the one at playerPos in the first line is used; only
        // episodes with no cached URL are handed to the preloader.
        if (playerController.isAutoPreload()) {
            val target = episode ?: getDetail()?.lines?.safeGet(0)?.episodes?.safeGet(playerPos)
            if (target != null) {
                if (PlayerController.getCachedUrl(target).isNullOrEmpty()) {
                    Preloader.getInstance().preload(target.url)
                }
            }
        }
    }

    /**
     * Acts only in full screen; a sensor that cannot detect orientation leaves the listener
     * disabled.
     */
    fun enableOrientationListener() {
        if (isFullScreenMode()) {
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable()
            } else {
                orientationListener.disable()
            }
        }
    }

    /**
     * True only when every recorded action is done; an empty map counts as done.
     */
    private fun allPendingActionsDone(): Boolean {
        return pendingActions.values.all { it }
    }

    /**
     * Stores progress for the current video in the video_history_list store: one parcelable per
     * video id plus a __keys__ list ordered most recent first. Progress is kept in seconds, e.g.
     * 125400 ms becomes 125 and is restored later as 125000 ms.
     */
    private fun saveWatchHistory() {
        if (playStarted) {
            val detail = getDetail() ?: return
            if (getDetail()?.video == null) {
                return
            }
            val position = videoView?.currentPosition ?: return
            val mmkv = MMKV.mmkvWithID("video_history_list")
            var history = mmkv.decodeParcelable(detail.videoId.toString(), VideoHistoryDetail::class.java)
            // A new entry copies the descriptive fields once; later saves update only the episode
            // count, the episode position and the progress.
            if (history == null) {
                history = VideoHistoryDetail()
                history.name = detail.video.name
                history.cover = detail.video.cover
                history.area = detail.video.area
                history.director = detail.video.director
                history.typeName = detail.video.typeName
                history.actor = detail.video.actor
                // finishState uses 1 for a finished video and 2 otherwise.
                history.finishState = if (detail.video.isFinished) 1 else 2
                history.year = detail.video.year
                history.score = detail.video.score
                history.remarks = detail.video.remarks
                history.language = detail.video.language
                history.totalEpisodes = detail.video.totalEpisodes
                history.videoId = detail.videoId
                history.lineIndex = 0
                history.episodePos = playerController.playerPos
                history.progress = position / 1000
            }
            history.totalEpisodes = detail.video.totalEpisodes
            history.episodePos = playerController.playerPos
            history.progress = position / 1000
            val keys = (mmkv.decodeStringSet("__keys__", null, StringListSet::class.java) as? StringListSet)
                ?: StringListSet()
            // Removing and then inserting at index 0 moves this id to the front without
            // duplicating it.
            keys.remove(history.videoId.toString())
            keys.add(0, history.videoId.toString())
            mmkv.encode(detail.videoId.toString(), history)
            mmkv.encode("__keys__", keys)
            // Subscribers to the history list event receive the entry just saved.
            RxBus.get().post("refresh_video_history_list", history)
        }
    }

    /**
     * Any earlier poster job is disposed before a new one starts; the loading indicator stays
     * until the block runs.
     */
    private fun sharePoster(block: (Bitmap) -> Unit) {
        showLoading()
        posterDisposable?.dispose()
        posterDisposable = shareCallbackProvider.createPoster(context, getDetail()!!.video) {
            hideLoading()
            block(it)
        }
    }

    /**
     * Applies a freshly loaded detail. In task mode it only merges the data into the existing task
     * detail. Otherwise it replaces the detail and sets up or cancels the ad container. It then
     * resets per-episode progress and plays: the casting episode if a remote item belongs to this
     * video, else last-look progress in ms, else history progress in seconds times 1000, else
     * episode 0.
     */
    private fun onVideoDetailLoaded(detail: VideoDetail?) {
        var lastLookVideo: LastLookVideo? = null
        // video_from is consumed once, so later reloads pass null to the presenter.
        if (videoFrom != null) {
            videoFrom = null
            intent.removeExtra("video_from")
        }
        if (isTaskMode()) {
            if (detail != null) {
                (getDetail() as TaskVideoDetail).updateDetail(detail)
            }
            return
        }
        getDetail()?.destroy()
        setDetail(detail)
        val videoView = videoView ?: return
        // Outside task mode the loaded detail is asserted non-null from here on.
        detail!!
        if (!detail.lines.isNullOrEmpty()) {
            checkEpisodeController()
        } else {
            episodeController.cancelShowAdvContainer()
        }
        progressMap.clear()
        detail.applyVideoDetail(this) {
            if (!isAudioOnly()) {
                playerController.restart(false)
            }
        }
        // When this video is being cast, the episode index comes from the remote item's id suffix
        // and the episode panel opens its cast screen; a newly created panel gets the extra true
        // flag.
        val remoteItem = ClingManager.getInstance().remoteItem
        if (remoteItem != null) {
            if (remoteItem.parseIdPrefix() == detail.videoId) {
                play(remoteItem.parseIdSuffix())
                if (episodePanel == null) {
                    ensureEpisodePanel().openCaseScreen(false, true)
                } else {
                    ensureEpisodePanel().openCaseScreen(false)
                }
                return
            }
            // A remote item for another video closes any cast screen before normal playback.
            episodePanel?.exitCaseScreen(false)
        }
        val history = detail.history
        // Last-look data is used only when the intent asks for it and the record belongs to this
        // video.
        if (intent.getBooleanExtra("last_look_video", false)) {
            val lastLook = GlobalStore.getInstance().get(LastLookVideo::class.java)
            if (lastLook != null && lastLook.videoId == mVideoId) {
                lastLookVideo = lastLook
            }
        }
        if (lastLookVideo != null) {
            videoView.skipPositionWhenPlay(lastLookVideo.progress)
            play(lastLookVideo.episodePos, true, true)
        } else if (history != null) {
            videoView.skipPositionWhenPlay(history.progress * 1000L)
            play(history.episodePos, true, true)
        } else {
            play(0, true, true)
        }
    }

    /**
     * Nulls the field after release, so the second call from onDestroy after finish does nothing.
     */
    private fun releaseDanmaku() {
        val view = danmakuView
        if (view != null) {
            view.release()
            danmakuView = null
        }
    }

    private fun cancelPendingRunnable() {
        val runnable = pendingOrientationRunnable
        if (runnable != null) {
            removeDelayedCallback(runnable)
            pendingOrientationRunnable = null
        }
    }

    private fun getShareSaveSuffix(): String? {
        return shareCallbackProvider.getShareSaveSuffix(getDetail()?.video)
    }

    /**
     * Creates the panel on first use and makes it visible on every call.
     */
    private fun ensureEpisodePanel(): AbstractEpisodePanel {
        val panel = episodePanel
            ?: AbstractEpisodePanel(playerController, titleController, mVideoController, episodeController).also {
                episodePanel = it
            }
        panel.visibility = View.VISIBLE
        return panel
    }

    /**
     * Does nothing until a detail is set; the position is sent in ms, converted to Int.
     */
    private fun updateDanmakuInfo() {
        val detail = getDetail() ?: return
        danmakuView?.setDanmakuInfo(
            detail.videoId,
            playerController.danmakuIndex,
            (videoView?.currentPosition ?: 0L).toInt()
        )
    }

    /**
     * Guarded by full-screen mode like enableOrientationListener; the player state listener calls
     * it before fullScreenMode changes, so the old mode decides.
     */
    private fun disableOrientationListener() {
        if (isFullScreenMode()) {
            orientationListener.disable()
        }
    }

    val playerPosition: Int get() = playerController.playerPos

    /**
     * A successful share is reported to the presenter 5 s later, but only when
     * checkEpisodeController returns true; a failed share clears shareRewardPending.
     */
    override fun onShareResult(success: Boolean) {
        if (!success) {
            shareRewardPending = false
        } else if (checkEpisodeController()) {
            shareRewardPending = true
            postDelayedIfAlive({ presenter.reportShare() }, 5000L)
        }
    }

    /**
     * Subclasses may override this; the orientation listener helpers and controller setup both
     * read it.
     */
    protected open fun isFullScreenMode() = fullScreenMode

    /**
     * The like is cleared only on success, but likeAdded and resultChanged are set either way, so
     * finish reports a change.
     */
    override fun onCancelLikeResult(success: Boolean) {
        if (success) {
            getDetail()?.video?.like = null
        }
        cancelLikeCallback?.get()?.invoke(success)
        cancelLikeCallback = null
        likeAdded = false
        resultChanged = true
        refreshLikeState()
    }

    /**
     * 一些初始化
     */
    protected open fun setupPlayer() {
        // Must run before playerController, titleController or autoSwitchLine is first used, since
        // their initializers dereference videoView.
        val view = VideoView<AbstractPlayer>(this)
        videoView = view
        // On each player state change the listener is disabled under the old mode, the mode is
        // updated, then the listener is re-enabled only if now in full screen.
        view.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
                disableOrientationListener()
                fullScreenMode = playerState == VideoView.PLAYER_FULL_SCREEN
                enableOrientationListener()
            }

            override fun onPlayStateChanged(playState: Int) {}
        })
        // Height is 0.5625 of the shorter screen side, e.g. 1080 × 0.5625 = 607.5, truncated to
        // 607.
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (min(getScreenWidth(this), getScreenHeight(this)) * 0.5625f).toInt()
        )
        // Task mode never restores or saves progress, where -1 means no saved position; otherwise
        // progress lives in progressMap.
        if (isTaskMode()) {
            view.setProgressManager(
                object : ProgressManager() {
                    override fun getSavedProgress(url: String?, mapHeadData: Any?): Long = -1

                    override fun saveProgress(url: String?, mapHeadData: Any?, progress: Long) {

                    }
                }
            )
        } else {
            view.setProgressManager(object : ProgressManager() {
                override fun getSavedProgress(url: String?, mapHeadData: Any?): Long {
                    return progressMap[mapHeadData?.toString().orEmpty()] ?: -1
                }

                override fun saveProgress(url: String?, mapHeadData: Any?, progress: Long) {
                    progressMap[mapHeadData?.toString().orEmpty()] = progress
                }
            })
        }

        val configBean = ConfigBean.getConfig()

        /**
         * 点击和长按时先收起弹幕功能窗
         */
        val controller = object : StandardVideoController(context) {
            // Set in onTapUp when that tap closed the danmaku window, so the following single-tap
            // confirmation is swallowed instead of reaching the controller.
            private var tapConsumed = false

            override fun onLongPress(event: MotionEvent) {
                super.onLongPress(event)
                danmakuView?.hideDanmakuMultiFunWindow()
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                // Consumes the tap if the window closes now or already closed on tap-up, and
                // resets the flag.
                if (danmakuView?.hideDanmakuMultiFunWindow() != true && !tapConsumed) {
                    return super.onSingleTapConfirmed(event)
                }
                tapConsumed = false
                return true
            }

            override fun onTapUp(event: MotionEvent) {
                super.onTapUp(event)
                tapConsumed = danmakuView?.hideDanmakuMultiFunWindow() ?: false
            }

            override fun showNetWarning(): Boolean {
                // The network warning is suppressed when the not_wifi_auto_play setting is on.
                return super.showNetWarning() && !MMKV.defaultMMKV().decodeBool("not_wifi_auto_play", false)
            }
        }
        controller.setListenerOrientationChange(
            !isFullScreenMode() && !configBean.isCompactMode() && !configBean.isForceOrientation()
        )
        mVideoController = controller
        controller.addControlComponent(RemoteComponent())
        controller.addControlComponent(playerController)
        controller.addControlComponent(titleController)
        controller.addControlComponent(CompleteVideoComponent(titleController))
        controller.addControlComponent(ErrorComponent(context, playerController))
        controller.addControlComponent(autoSwitchLine)
        controller.addControlComponent(VideoViewComponent(view))

        // The first lambda loads danmaku through the presenter. The second handles the action
        // buttons of a selected danmaku; hide, update, delayHide and startBomb are called on the
        // lambda's receiver.
        val danmakuControllerView = DanmakuControllerView(controller, { timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int ->
            danmakuPresenter.loadDanmaku(timeOffset, total, videoId, danmakuIndex)
        }) onDanmakuAction@{ id: Int, danmaku: DanmakuItem ->
            when (id) {
                R.id.iv_like -> {
                    val windowContext = context
                    // Logged in: an already liked item just closes the window. Otherwise, when
                    // online, the like is sent, marked locally and redrawn, and the window hides
                    // after 500 ms. Logged out: login opens instead.
                    if (User.isLogin()) {
                        val danmakuBean = danmaku.payload as DanmakuBean
                        if (danmakuBean.likeState == 1) {
                            hide()
                        } else if (NetworkUtils.getInstance().networkInfo?.isConnected == true) {
                            danmakuPresenter.likeDanmaku(danmakuBean.id, 1)
                            danmakuBean.likeState = 1
                            update()
                            delayHide(500L)
                        } else {
                            context.showToast(getString(R.string.request_network_default_error_msg))
                        }
                    } else {
                        windowContext.startLogin()
                    }
                }
                R.id.iv_plus -> {
                    val detail = getDetail() ?: return@onDanmakuAction
                    val windowContext = context
                    if (User.isLogin()) {
                        val danmakuBean = danmaku.payload as DanmakuBean
                        // Resends the danmaku's text, color and mode at the current second, e.g.
                        // 83900 ms gives 83; the window hides whether or not the user was logged
                        // in.
                        danmakuPresenter.sendDanmaku(
                            danmakuBean.content,
                            (controller.controlWrapper.currentPosition / 1000).toInt(),
                            detail.videoId,
                            playerController.danmakuIndex,
                            danmakuBean.color,
                            danmakuBean.mode
                        )
                    } else {
                        windowContext.startLogin()
                    }
                    hide()
                }
                R.id.iv_bomb -> {
                    startBomb(DanmakuBombListener(danmaku, this))
                }
                R.id.iv_report -> {
                    val windowContext = context
                    if (User.isLogin()) {
                        val danmakuBean = danmaku.payload as DanmakuBean
                        // The report id chosen in the dialog is sent with the danmaku id and its
                        // text, or an empty string when it has none.
                        playerController.showReportDialog { reportId: Int ->
                            danmakuPresenter.reportDanmaku(danmakuBean.id, reportId, danmakuBean.content ?: "")
                        }
                    } else {
                        windowContext.startLogin()
                    }
                    hide()
                }
            }
        }
        danmakuView = danmakuControllerView
        danmakuControllerView.setOnDanmakuClickListener(DanmakuClickListener(controller, danmakuControllerView))
        controller.addControlComponent(danmakuControllerView)
        controller.addControlComponent(TipComponent(context))

        // VipComponent is added only in compact mode and reads the video through a lambda at use
        // time.
        if (ConfigBean.getConfig().isCompactMode()) {
            controller.addControlComponent(VipComponent(context) { getDetail()?.video })
        }

        controller.setEnableInNormal(true)

        view.setVideoController(controller)

        /**
         * 跳转、倍速时同步弹幕
         */
        val controlWrapper = controller.controlWrapper
        // Wraps the controller's own wrapper so that seeks and speed changes also reach the
        // danmaku view.
        controller.setControlWrapper(object : ControlWrapper(controlWrapper, controller) {

            override fun replay(showControlView: Boolean) {
                // Error, preparing and prepared go through retry; every other state restarts the
                // current episode.
                if (view.currentPlayState != VideoView.STATE_ERROR
                    && view.currentPlayState != VideoView.STATE_PREPARING
                    && view.currentPlayState != VideoView.STATE_PREPARED) {
                    playerController.restart(showControlView)
                } else {
                    playerController.retry()
                }
            }

            // The old position is read before seeking. The danmaku follows only jumps over 1500 ms
            // while it is prepared: 10000 to 11000 is ignored, 10000 to 30000 seeks it. If the
            // video is not playing, the danmaku is paused again after 200 ms when playback still
            // has not started.
            override fun seekTo(pos: Long) {
                val lastPosition = currentPosition
                super.seekTo(pos)
                val danmaku = danmakuView
                if (abs(lastPosition - pos) > 1500L && danmaku != null && danmaku.isPrepared()) {
                    danmaku.seekTo(pos)
                    if (!view.isPlaying) {
                        danmaku.postDelayed({
                            if (!view.isPlaying) {
                                danmaku.pause()
                            }
                        }, 200L)
                    }
                }
            }

            override fun setSpeed(speed: Float) {
                super.setSpeed(speed)
                danmakuView?.setSpeed(speed)
            }
        })

        // Audio-only subclasses keep the view out of the layout; onPause and onDestroy also skip
        // pausing and releasing it.
        if (!isAudioOnly()) {
            videoContainer.addView(view)
        }
    }

    /**
     * Any presenter request failure shows the error state; outside task mode its retry listener
     * calls bindBackInterceptor.
     */
    override fun onRequestFailed(e: Throwable?, tag: Any?) {
        statusLayout.showError()
    }

    override fun superOnCreate(savedInstanceState: Bundle?) {
        super.superOnCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // After recreation the activity starts again in portrait regardless of what was saved.
            setOrientationInternal(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /**
     * Ignored in task mode. On success the current detail's destroy is called and every live
     * setter receives the new detail; the detail field itself is only set in onVideoDetailLoaded.
     */
    override fun onDetailReceived(success: Boolean, detail: VideoDetail?) {
        if (isTaskMode()) {
            return
        }
        if (success) {
            getDetail()?.destroy()
            for (reference in listeners.values) {
                val setter = reference.get() ?: continue
                setter.onVideoDetail(detail!!)
            }
            statusLayout.showContent()
        } else {
            statusLayout.showError()
        }
    }

    /**
     * Both danmaku callbacks drop results whose video id or danmaku index no longer match the
     * current ones, so answers for an earlier episode or video are discarded.
     */
    override fun handleDanmakuInitDone(timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int) {
        val detail = getDetail()
        if (detail != null && videoId == detail.videoId && playerController.danmakuIndex == danmakuIndex) {
            danmakuView?.initDanmakuContext(null, timeOffset, false)
        }
    }

    fun openCaseScreen(reconnect: Boolean = false) {
        ensureEpisodePanel().openCaseScreen(reconnect)
    }

    /**
     * 播放指定剧集
     */
    open fun play(episodePos: Int, playFinish: Boolean = false, jumpHead: Boolean = false) {
        // Indices outside the first line's episodes fall back to 0, e.g. 7 with 5 episodes plays
        // 0. With an ad view attached, only the position and pending index are stored. Task mode
        // prepares directly. Otherwise jumpHead without a network warning only records the
        // position, preloads and shows AdStatistics instead of preparing.
        val count = getDetail()?.lines?.safeGet(0)?.episodes?.size ?: 0
        val finalEpisodePos = if (episodePos < count && episodePos >= 0) episodePos else 0
        if (!isTaskMode()) {
            episodeController.showAdForEpisode(episodePos)
        }
        if (episodeController.adViewAttached()) {
            if (!isTaskMode()) {
                preloadEpisode(null, episodePos)
            }
            playerController.playerPos = episodePos
            episodeController.setPendingEpisodeIndex(finalEpisodePos)
        } else if (isTaskMode()) {
            prepareEpisode(finalEpisodePos, playFinish)
        } else {
            val episode = getDetail()?.lines?.safeGet(0)?.episodes?.safeGet(episodePos)
            val videoView = videoView ?: return
            if (episode != null) {
                if (videoView.showNetWarning(episode.url)) {
                    preloadEpisode(episode, episodePos)
                    prepareEpisode(finalEpisodePos, playFinish)
                } else if (jumpHead) {
                    playerController.playerPos = episodePos
                    preloadEpisode(episode, episodePos)
                    AdStatistics.show(videoView, episodePos)
                } else {
                    prepareEpisode(finalEpisodePos, playFinish)
                }
            } else {
                prepareEpisode(finalEpisodePos, playFinish)
            }
        }
    }

    /**
     * Finds the item by equality in the first line; an item not found is ignored.
     */
    fun playItem(item: VideoEpisode) {
        val index = getDetail()?.video?.lines?.get(0)?.episodes?.indexOf(item)
        if (index != null && index >= 0) {
            play(index)
        }
    }

    override fun onDanmakuSent(isSuccess: Boolean, danmakuBean: DanmakuBean?) {
        if (isSuccess && danmakuBean != null) {
            context.showToast(getString(R.string.danmaku_submit_success))
            addDanmaku(danmakuBean)
        }
    }

    fun addDanmaku(danmakuBean: DanmakuBean) {
        danmakuView?.addDanmaku(danmakuBean)
    }

    /**
     * Listeners are called with the new position each time playerController changes episode.
     */
    fun addEpisodeListener(episodeListener: ((videoPos: Int) -> Unit)) {
        playerController.addPlayPosListener(episodeListener)
    }

    fun collectVideo() {
        val detail = getDetail() ?: return
        presenter.addCollect(detail.videoId, 1)
    }

    /**
     * Without lines the like carries a zero position. Otherwise it carries the current episode and
     * seconds taken from the given or current player position, e.g. 95500 ms gives 95.
     */
    fun addLike(callback: ((isFavorite: Boolean) -> Unit)? = null, forceOpen: Boolean = true, currentPosition: Long? = null) {
        val detail = getDetail() ?: return
        if (callback != null) {
            addLikeCallback = WeakReference(callback)
        }
        if (detail.lines == null) {
            presenter.addLike(detail.videoId, 0, 0, 0L, forceOpen)
        } else {
            val videoView = videoView ?: return
            val position = currentPosition ?: videoView.currentPosition
            presenter.addLike(detail.videoId, 0, playerController.playerPos, position / 1000, forceOpen)
        }
    }

    /**
     * Returns silently without a detail; the callback runs from onFollowResult only on success.
     */
    fun requestFavorite(callback: ((favorite: Boolean, followed: Boolean) -> Unit)?, forceFavorite: Boolean) {
        val videoId = getDetail()?.videoId ?: return
        if (callback != null) {
            this.collectCallback = WeakReference(callback)
        }
        presenter.follow(videoId, forceFavorite)
    }

    /**
     * Setters are told first, then the danmaku view is switched.
     */
    fun setDanmakuSwitch(open: Boolean) {
        for (reference in listeners.values) {
            val setter = reference.get() ?: continue
            setter.onDanmakuSwitch(open)
        }
        danmakuView?.setSwitch(open)
    }

    /**
     * 真正播放视频了
     */
    fun prepareEpisode(episodePos: Int, playFinish: Boolean) {
        // Outside task mode, a preset start offset is kept only when the history points at this
        // same episode; otherwise the player starts from 0. This path casts the detail to
        // VideoDetail.
        if (!isTaskMode()) {
            val history = (getDetail() as VideoDetail).history
            if (!(history != null && history.episodePos == episodePos)) {
                videoView?.skipPositionWhenPlay(0L)
            }
        }
        // AdStatistics is dismissed only when startPlay returns true; playStarted is set either
        // way, which enables history saves.
        if (playerController.startPlay(episodePos, playFinish)) {
            AdStatistics.dismiss(this)
        }
        playStarted = true
    }

    open fun setDetail(detail: IVideoDetail?) {
        videoDetail = detail
    }

    override fun handleDanmakuReady(
        danmakuList: List<DanmakuBean>, timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int
    ) {
        val detail = getDetail()
        if (detail != null && videoId == detail.videoId && playerController.danmakuIndex == danmakuIndex) {
            danmakuView?.initDanmakuContext(danmakuList, timeOffset, true)
        }
    }

    /**
     * When the danmaku is not prepared, the current video info is pushed to it as a side effect.
     */
    fun isDanmakuPrepared(): Boolean {
        val prepared = danmakuView?.isPrepared() == true
        if (!prepared) {
            updateDanmakuInfo()
        }
        return prepared
    }

    /**
     * Only a successful result refreshes the comment count in VideoInfoFragment.
     */
    override fun onPlayStateChanged(success: Boolean, count: Int) {
        if (success) {
            val fragment = listeners[VideoInfoFragment::class.java]?.get()?.fragment
            (fragment as? VideoInfoFragment)?.refreshCommentCount()
        }
    }

    override fun getDetail(): IVideoDetail? {
        return videoDetail
    }

    /**
     * Its Boolean result also gates the share report in onShareResult.
     */
    open fun checkEpisodeController(): Boolean = episodeController.showAd()

    fun setWasPlaying(value: Boolean) {
        wasPlaying = value
    }

    fun putPendingAction(id: String, done: Boolean) {
        pendingActions[id] = done
    }

    /**
     * Needs an existing like id; without one, both the request and the callback are dropped.
     */
    fun cancelLike(callback: ((success: Boolean) -> Unit)?) {
        val likeId = getDetail()?.video?.like?.id ?: return
        if (callback != null) {
            this.cancelLikeCallback = WeakReference(callback)
        }
        presenter.cancelLike(likeId.toString())
    }

    /**
     * Stores whatever like came back, even on failure, and sets likeAdded so finish reports an
     * added like.
     */
    override fun onAddLikeResult(success: Boolean, like: VideoLike?) {
        getDetail()?.video?.like = like
        addLikeCallback?.get()?.invoke(success)
        addLikeCallback = null
        likeAdded = true
        resultChanged = true
        refreshLikeState()
    }

    /**
     * Requires a stored share_short_url and a detail, otherwise a toast is shown. In full screen
     * the title bar's share panel opens instead of the dialog.
     */
    fun shareVideo() {
        val videoShortUrl = MMKV.defaultMMKV().decodeString("share_short_url")
        val detail = getDetail()
        if (!videoShortUrl.isNullOrBlank() && detail != null) {
            if (videoView?.isFullScreen == true) {
                titleController.showSharePanel()
            } else {
                shareService?.showShareDialog(context, onSharePlatform)
            }
            return
        }
        context.showToast("分享失败,数据异常")
    }

    override fun finish() {
        // A result is returned only when like state changed; likeAdded reflects the last like
        // action, true after adding and false after cancelling.
        if (resultChanged) {
            val detail = getDetail()
            val intent = Intent()
            intent.putExtra("video_detail_coll_video_id", detail?.videoId)
            intent.putExtra("video_detail_coll_video_type", likeAdded)
            setResult(RESULT_OK, intent)
        }
        super.finish()
        // Danmaku is released after the base finish; the nulled field makes the later call in
        // onDestroy a no-op.
        releaseDanmaku()
    }

    /**
     * Goes straight to the platform, bypassing the adjustment and pending-action checks of
     * setRequestedOrientation.
     */
    protected open fun setOrientationInternal(requestedOrientation: Int) {
        super.setRequestedOrientation(requestedOrientation)
    }

    fun removeEpisodeListener(episodeListener: ((videoPos: Int) -> Unit)) {
        playerController.removePlayPosListener(episodeListener)
    }

    /**
     * A detail already loaded is delivered at once, so setters that register late still receive
     * it.
     */
    override fun register(setter: VideoDetailSetter) {
        listeners[setter.javaClass] = WeakReference(setter)
        val detail = getDetail()
        if (detail != null) {
            setter.onVideoDetail(detail)
        }
    }

    /**
     * Reloads the detail for mVideoId. Outside task mode it shows loading, clears the current URL
     * and releases the player, so onVideoDetailLoaded starts from a clean player. Task mode only
     * reloads and merges.
     */
    override fun bindBackInterceptor() {
        episodePanel?.visibility = View.VISIBLE
        if (!isTaskMode()) {
            statusLayout.showLoading()
            presenter.loadVideoDetail(mVideoId, videoFrom) { onVideoDetailLoaded(it) }
            playerController.currentUrl = null
            videoView?.release()
        } else {
            presenter.loadVideoDetail(mVideoId, videoFrom) { onVideoDetailLoaded(it) }
        }
    }

    /**
     * Restores the landscape full screen that onShareDialogShow left, then resumes the video
     * container.
     */
    override fun onShareDialogDismiss() {
        if (resumeFullScreen) {
            resumeFullScreen = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            videoView?.startFullScreen()
        }
        VideoViewContainer.resume(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_video_detail

    /**
     * Every activity result is forwarded to the share service first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ServiceManager.get(ShareService::class.java)?.onActivityResult(context, requestCode, resultCode, data)
        // Request 109 with an OK result counts as a completed share.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            onShareResult(true)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // Task mode uses the default back handling. With an ad view attached, back leaves full
        // screen first and otherwise closes. Without an ad view, the video view gets the first
        // chance to consume the press.
        if (isTaskMode()) {
            super.onBackPressed()
            return
        }
        val videoView = videoView
        if (episodeController.adViewAttached() && videoView != null) {
            if (videoView.isFullScreen) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                videoView.stopFullScreen()
            } else {
                super.onBackPressed()
            }
            return
        }
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * History is saved before the base onDestroy and before the player is released, while the
     * position is still readable. After that the ad, player, danmaku, poster and controller
     * resources are torn down.
     */
    override fun onDestroy() {
        AdStatistics.dismiss(this)
        VideoPlayerAdvView.Pool.clear()
        Logger.e(TAG, "destroy")
        saveWatchHistory()
        super.onDestroy()
        if (!isAudioOnly()) {
            videoView?.release()
        }
        playerController.release()
        episodePanel?.exitCaseScreen(false)
        PlayerResources.release()
        releaseDanmaku()
        posterDisposable?.dispose()
        episodeController.removeAdHandlerCallbacks()
        mVideoController.removeAllControlComponent()
    }

    /**
     * Only a different video id triggers a reload; history is saved first while the old detail is
     * still current.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val videoId = intent?.getStringExtra("video_id")
        if (videoId != null && videoId != mVideoId) {
            mVideoId = videoId
            saveWatchHistory()
            setIntent(intent)
            bindBackInterceptor()
        }
    }

    override fun onPause() {
        super.onPause()
        disableOrientationListener()
        val detail = getDetail()
        val videoView = videoView ?: return
        // The last-look record takes the current position only while on its own episode; its time
        // is refreshed on every pause before it is stored in GlobalStore.
        if (detail != null && !isTaskMode()) {
            if (User.isLogin()) {
                detail.video.like
            }
            /**
             * 记录上次观看的时间和进度
             */
            val lastLookVideo = playerController.mLastLookVideo
            if (lastLookVideo != null) {
                if (playerController.playerPos == lastLookVideo.episodePos) {
                    lastLookVideo.progress = videoView.currentPosition
                }
                lastLookVideo.lookTime = System.currentTimeMillis()
                GlobalStore.getInstance().put(LastLookVideo::class.java, lastLookVideo)
            }
        }

        if (!isAudioOnly()) {
            // Any state other than paused marks the video to resume; onResume clears the flag
            // after use.
            if (videoView.currentPlayState != VideoView.STATE_PAUSED) {
                wasPlaying = true
            }
            videoView.pause()
        }

        val danmakuView = danmakuView
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause()
        }

        // Watch history is written on every pause, not only on destroy.
        saveWatchHistory()
        PlayCache.flush()
    }

    /**
     * Resumes only when not casting, no ad view is attached and the video was playing at pause; 1
     * s later replayIfStalled checks that the position moved. wasPlaying is cleared on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        episodeController.showAd()
        if (!isAudioOnly()) {
            if (episodePanel?.mCaseScreening != true && !episodeController.adViewAttached() && wasPlaying) {
                videoView?.resume()
                val danmakuView = danmakuView
                if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
                    danmakuView.resume()
                }
                val lastPosition = videoView?.currentPosition
                postDelayedIfAlive({ replayIfStalled(lastPosition) }, 1000L)
            }
        }
        wasPlaying = false
        mPlayerController?.onActivityResume()
        enableOrientationListener()
    }

    /**
     * AppState is notified before the base class stops.
     */
    override fun onStop() {
        AppState.onStop(true)
        super.onStop()
    }

    /**
     * Sets up the activity and builds the player first, since later steps use playerController.
     * Task mode builds the detail from the download_task parcel and plays episode 0. It restores
     * history progress only when the stored episode equals the current playerPos. Otherwise
     * video_id is required, retry and User events reload the detail, and the navigation host is
     * attached.
     */
    override fun unbindBackInterceptor() {
        clearWindowBackground()
        videoFrom = intent.getStringExtra("video_from")
        setupPlayer()
        if (isTaskMode()) {
            val detail = TaskVideoDetail(intent.getParcelableExtra<Task>("download_task"))
            mVideoId = detail.videoId.toString()
            setDetail(detail)
            val mmkv = MMKV.mmkvWithID("video_history_list")
            val history: VideoHistory? = mmkv.decodeParcelable(mVideoId, VideoHistoryDetail::class.java)
            if (history != null && history.episodePos == playerController.playerPos) {
                videoView?.skipPositionWhenPlay(history.progress * 1000L)
            }
            play(0)
            checkEpisodeController()
        } else {
            mVideoId = intent.getStringExtra("video_id")!!
            statusLayout.setRetryOnClickListener { bindBackInterceptor() }
            val navHost = NavHostFragment.create(R.navigation.nav_video_detail)
            supportFragmentManager.beginTransaction().replace(R.id.fragment, navHost)
                .setPrimaryNavigationFragment(navHost).commit()
            GlobalEvents.observe(this, User::class.java, { bindBackInterceptor() }, false, false)
            navHostFragment = navHost
        }
        // Paired with PlayerResources.release in onDestroy.
        PlayerResources.acquire()
    }

    val navController: NavController?
        get() = navHostFragment?.navController

    /**
     * Leaves full screen in portrait while the share dialog shows and remembers to restore full
     * screen afterwards.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onShareDialogShow() {
        if (videoView?.isFullScreen == true) {
            videoView?.stopFullScreen()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            resumeFullScreen = true
        }
        VideoViewContainer.pause(this)
    }

    /**
     * A request that adjusts to currentOrientation is dropped, as is any request while a pending
     * action is false. A request that passes dismisses all dialogs before rotating.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        val orientation = adjustOrientation(requestedOrientation)
        if (currentOrientation != orientation && allPendingActionsDone()) {
            currentOrientation = orientation
            DialogManager.dismissAll(this)
            setOrientationInternal(requestedOrientation)
        }
    }

    /**
     * On failure nothing runs and the callback is kept for a later result.
     */
    override fun onFollowResult(success: Boolean, followed: Boolean) {
        if (success) {
            collectCallback?.get()?.invoke(success, followed)
            collectCallback = null
            refreshFollowState()
        }
    }

    fun wasPlayingBeforePause(): Boolean = wasPlaying

    /**
     * 只播放音频
     */
    open fun isAudioOnly() = false

    override fun isSwipeBackEnabled(): Boolean = false

    /**
     * Subclasses return true to play a downloaded task; the detail then comes from the intent, and
     * detail reloads only merge into it.
     */
    open fun isTaskMode(): Boolean = false

    companion object {
        private val TAG = "VideoDetailActivity"
    }
}
