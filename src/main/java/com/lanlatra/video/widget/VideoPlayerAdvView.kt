/*
 * Shows an overlay inside the video player's container that blocks playback until the user watches
 * a rewarded ad, either to unlock a locked episode or before a video plays. AdvContainerController
 * decides when the overlay appears: showAdForEpisode checks config, download state and
 * locked-episode rules, and showAd checks config and a per-version MMKV flag; both reach
 * showAdvContainer, which reuses or creates a weakly held VideoPlayerAdvView, attaches it, pauses
 * the player and registers a listener that pauses it again whenever it starts. Tapping the look-ad
 * button loads a rewarded ad through AdManager, and PlayerAdListener reports a reward back to
 * onAdRewarded, which stores timestamps in MMKV and re-runs showAd. Removing the overlay resumes
 * playback if the player had been playing, and plays a pending episode when one is set.
 */
package com.lanlatra.video.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntDef
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.advlib.AdError
import com.lanlatra.advlib.AdManager
import com.lanlatra.advlib.AdProvider
import com.lanlatra.basic.app.App
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.util.AdHandle
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.basic.util.MmkvRecordStore
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.download.DownloadManager
import com.lanlatra.video.download.TaskState
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.bean2.VideoLockedEpisode
import com.lanlatra.video.modules.player.ext.downloadTaskId
import com.lanlatra.video.modules_player.R
import com.tencent.mmkv.MMKV
import debug.log.util.DebugLogger
import java.lang.ref.WeakReference

/**
 * 视频播放的广告容器
 */
@SuppressLint("ViewConstructor")
class VideoPlayerAdvView private constructor(
    private val videoView: VideoView<*>,
    private val controller: AdvContainerController
) : FrameLayout(videoView.context),
    View.OnClickListener {

    /**
     * The layout is inflated into this view (attachToRoot true) before the property initializers
     * below run, because Kotlin runs initializers in declaration order and lookAdButton and
     * shareView call findViewById on it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_adv, this, true)
        setBackgroundResource(R.drawable.bg_video_player_ad)
        findViewById<View>(R.id.spv_back).setOnClickListener {
            handleBackClick(it)
        }

        // A clickable view consumes touch events, so taps on the overlay do not reach the player
        // underneath.
        isClickable = true
    }

    private val lookAdButton: LoadableButton = findViewById(R.id.tv_look_ad)
    private val shareView: View = findViewById(R.id.tv_share)

    /**
     * Registers every overlay in Pool so that Pool.clear can destroy its ad and detach it; the
     * share entry is made visible only when the shared-ad config is enabled.
     */
    init {
        Pool.add(this)
        lookAdButton.setOnClickListener(this)
        shareView.setOnClickListener(this)
        if (ConfigBean.getConfig().isSharedAdEnabled() )shareView.visibility = View.VISIBLE
    }

    /**
     * Read from the controller on every access, so the ad type chosen in loadAd follows the
     * controller's state at the moment of the tap.
     */
    private val adState: Int
        @AdvertState
        get() = controller.getAdState()

    private fun handleBackClick(view: View) {
        val activity = ContextUtils.getActivityByContext(context, Activity::class.java)
        activity.onBackPressed()
    }

    /**
     * adHandle is the running reward-ad load. retryCount counts closes that ended without a
     * reward; it is reset by grantReward and by showAdvContainer when the overlay is attached.
     */
    private var adHandle: AdHandle? = null
    private var retryCount = 0

    /**
     * Destroys any earlier handle first, so only one load is live. A locked state uses the
     * "unlockAd" placement and the unlocked-video platforms; any other state uses "playVideoAd"
     * and the play-video platforms. The optional listener lets a retry reuse the same
     * PlayerAdListener, which keeps its retry count and flags.
     */
    private fun loadAd(listener: PlayerAdListener? = null) {
        adHandle?.destroy()
        lookAdButton.startLoading()
        val param = if (adState == AD_STATE_LOCKED) "unlockAd" else "playVideoAd"
        val winkSite =
            if (adState == AD_STATE_LOCKED) ConfigBean.getConfig().getUnlockedVideoAdPlatforms() else ConfigBean.getConfig().getPlayVideoAdPlatforms()
        val advReceiverCenter = AdManager.of(winkSite).getRewardProvider()
        adHandle =
            advReceiverCenter
                .loadRewardVideoAd(context, param, listener ?: PlayerAdListener())
    }

    private fun stopLoading() {
        lookAdButton.stopLoading()
    }

    private fun showOpenVideoFailedToast() {
        context.showToast("打开视频失败,请检查你的网络!")
    }

    /**
     * Created per tap on the look-ad button. Its own retryCount counts load errors and is separate
     * from the outer view's retryCount, which counts closes without a reward.
     */
    private inner class PlayerAdListener : AdProvider.AdListener {

        private var retryCount = 0

        private var adCompleted = false

        /**
         * With a connected network the first error schedules one reload after 2000 ms with this
         * same listener (retryCount 0 to 1); a second error, or any error while offline, stops the
         * spinner and shows the failure toast.
         */
        override fun onAdError(error: AdError) {
            Log.i(TAG, "player ad error:$error")
            if (NetworkUtils.getInstance().networkInfo?.isConnected == true) {
                if (retryCount < 1) {
                    retryCount += 1

                    videoView.postDelayed({
                        loadAd(this)
                    }, 2000)
                } else {
                    stopLoading()
                    showOpenVideoFailedToast()
                }
            } else {
                stopLoading()
                showOpenVideoFailedToast()
            }
        }

        override fun onAdClose() {
            Log.i(TAG, "play ad close")
            if (retryCount < 1 && retryCount >= 1 && !adCompleted) {
                return
            }

            stopLoading()

            // 没有回调奖励时提示重试
            if (!rewarded && this@VideoPlayerAdvView.retryCount < 2) {
                // This counter lives on the outer view, so it carries over between taps:
                // unrewarded closes raise it 0 to 1, then 1 to 2, each with a toast, and the third
                // unrewarded close takes the else branch and grants the reward.
                this@VideoPlayerAdvView.retryCount += 1
                context.showToast(
                    "发放失败，请确保网络畅通后重试"
                )
            } else {
                // 发放奖励
                grantReward()
            }
        }

        override fun onAdLoaded() {
            Log.i(TAG, "play ad loaded")
        }

        override fun onRewardVerify() {
            Log.i(TAG, "play ad onRewardVerify")
            // rewarded is the flag onAdClose reads to choose between the retry toast and granting
            // the reward.
            rewarded = true
            // 回调奖励时也视为广告播放完成
            adCompleted = true
        }

        override fun onVideoComplete() {
            Log.i(TAG, "play ad onVideoComplete")
            adCompleted = true
        }

        private var rewarded = false

        /**
         * Hands the reward to the controller, then clears rewarded and the outer close counter so
         * the next ad starts from zero.
         */
        private fun grantReward() {
            Log.i(TAG, "play ad reward")
            controller.onAdRewarded()
            rewarded = false

            this@VideoPlayerAdvView.retryCount = 0
        }
    }

    /**
     * The look-ad button starts a fresh load with a new listener; the share button navigates
     * through ARouter to the popularize route.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_look_ad -> {
                loadAd()
            }
            R.id.tv_share -> {
                ARouter.getInstance().build("/index/popularize").navigation(context)
            }
        }
    }

    /** The ad views of the open detail pages, taken down when a page closes. */
    object Pool {
        /**
         * The set is backed by a WeakHashMap, so an overlay that is no longer referenced elsewhere
         * can be garbage-collected without being removed here.
         */
        private val views = java.util.Collections.newSetFromMap(java.util.WeakHashMap<VideoPlayerAdvView, Boolean>())

        fun add(view: VideoPlayerAdvView) {
            views.add(view)
        }

        /**
         * For each tracked overlay, destroys its pending ad load and detaches it from its parent,
         * then empties the set.
         */
        fun clear() {
            views.forEach {
                it.adHandle?.destroy()
                (it.parent as? ViewGroup)?.removeView(it)
            }
            views.clear()
        }
    }

    companion object {

        private val TAG = "VideoPlayerAdvView"

        fun getTag(): String {
            return TAG
        }
    }

    /**
     * 视频详情广告控制器
     */
    class AdvContainerController(
        private val videoViewGetter: () -> VideoView<*>,
        private val detail: () -> VideoDetail,
        private val activity: VideoDetailActivity
    ) {

        /**
         * Resolved through the getter on every access, so the controller works on whichever player
         * the getter returns at call time.
         */
        private val videoView: VideoView<*>
            get() = videoViewGetter()

        /**
         * Whether removing the overlay should resume playback; set in showAdvContainer and read
         * and reset in removeAdContainer.
         */
        private var resumeAfterAd = false

        /**
         * 记录上次看广告的时间
         */
        private val lastReadTimes = MmkvRecordStore.create(
            MMKV.mmkvWithID("ad_episode_last_read_times"),
            100
        )

        /**
         * Stores one VideoLockedEpisode per video id string, so a randomly chosen set of locked
         * episodes stays the same across visits.
         */
        private val randomIndex = MmkvRecordStore.create(
            MMKV.mmkvWithID("ad_locked_random_index"),
            100
        )

        /**
         * A reward in the locked state unlocks and stores the time under "<uniqueKey>_<episode>",
         * which showOrSkipAdForEpisode later compares with the unlocked duration. Writing 2 to the
         * per-version flag makes showAd, which needs the default 1, remove the overlay when the
         * posted call runs: state unlocked, flag 2, so cancelShowAdvContainer runs and false is
         * returned.
         */
        fun onAdRewarded() {

            if (adState == AD_STATE_LOCKED) {
                updateAdVisibility(
                    AD_STATE_UNLOCKED
                )
                lastReadTimes.putLong(
                    detail().getUniqueKey() + "_" + currentEpisodeIndex,
                    TimeUtils.currentTimeSeconds()
                )
            }
            val key = "video_block_ad_" + Apps.getVersionName(App.getInstance()) + "_" + Apps.getVersionCode(App.getInstance())
            MMKV.defaultMMKV().encode(key, 2)
            MMKV.defaultMMKV().encode(
                KEY_LAST_READ_PLAY_VIDEO_AD_TIME,
                TimeUtils.currentTimeSeconds()
            )
            videoView.post {
                showAd()
            }
        }

        private var adState = AD_STATE_UNLOCKED

        fun getAdState(): Int {
            return adState
        }

        /**
         * 当前播放的剧集
         */
        private var currentEpisodeIndex = 0

        /**
         * "待处理"的剧集, 广告容器移除后重新选中该剧集.
         */
        private var pendingEpisodeIndex: Int? = null

        /**
         * A posted Runnable held weakly; cancelPendingRunnable takes it out of the player's
         * message queue.
         */
        private var pendingRunnable: WeakReference<Runnable?>? = null

        /**
         * Held weakly, so the controller does not keep the overlay alive; once it is collected,
         * showAdvContainer creates a new one.
         */
        private var adViewRef: WeakReference<VideoPlayerAdvView?>? = null

        private var stateListenerRef: WeakReference<VideoView.OnStateChangeListener?>? = null

        /**
         * 设置待处理的剧集
         */
        fun setPendingEpisodeIndex(index: Int) {
            pendingEpisodeIndex = index
        }

        /**
         * 注册播放器状态变化监听器
         */
        private fun registerStateListener() {
            unregisterStateListener()
            // Pauses the player each time it enters STATE_PLAYING, so playback cannot start while
            // the overlay is attached; removeAdContainer unregisters it before resuming.
            object : VideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {}
                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        VideoView.STATE_PLAYING -> {
                            videoView.pause()
                        }
                    }
                }
            }.also {
                this.stateListenerRef = WeakReference(it)
                videoView.addOnStateChangeListener(it)
            }
        }

        /**
         * 注销
         */
        private fun unregisterStateListener() {
            // Removes the listener from the player and drops the reference.
            stateListenerRef?.let {
                it.get()?.let { listener ->
                    videoView.removeOnStateChangeListener(listener)
                    stateListenerRef = null
                }
            }
        }

        private fun cancelPendingRunnable() {
            this.pendingRunnable?.get()?.let {
                videoView.removeCallbacks(it)
            }
        }

        /**
         * Passing null removes every pending callback and message on the player's handler,
         * including the showAd calls posted by onAdRewarded and showAdForEpisode; nothing happens
         * when the handler is null.
         */
        fun removeAdHandlerCallbacks() {
            videoView.handler?.removeCallbacksAndMessages(null)
        }

        /**
         * 展示广告
         */
        fun showAd(): Boolean {
            // Returns false without changes in the locked state, so a locked overlay stays up.
            // Otherwise returns true only when the play-video overlay is shown.
            DebugLogger.print("TTTT------", "ShowAd")

            if (adState == AD_STATE_LOCKED) {
                return false
            }

            val key = "video_block_ad_" + Apps.getVersionName(App.getInstance()) + "_" + Apps.getVersionCode(App.getInstance())
            // The flag reads 1 until onAdRewarded writes 2 for this version name and code.
            val decodeInt = MMKV.defaultMMKV().decodeInt(key, 1)

            // 不显示广告
            if ((!ConfigBean.getConfig().isPlayVideoAdEnabled()
                        && !ConfigBean.getConfig().isSharedAdEnabled()) || decodeInt != 1 || this.activity.isTaskMode()) {
                // Reached when both play-video and shared ads are disabled, the flag is not 1, or
                // the activity is in task mode: the overlay is taken down and false returned.
                cancelShowAdvContainer()
                if (adViewAttached()) {
                    // 已经显示了 那么移除掉
                    removeAdContainer()
                }
                return false
            } else {
                // 取消当前等待中的任务
                cancelPendingRunnable()
                val allAdConfig = ConfigBean.getConfig().getAllAdConfig()
                val lastAdTime =
                    MMKV.defaultMMKV().decodeLong(KEY_LAST_READ_PLAY_VIDEO_AD_TIME)
                val nowTime = TimeUtils.currentTimeSeconds()
                val delay =
                    nowTime - lastAdTime
                // Both values are in seconds: a homePageInterstitialTime of 5 minutes gives an
                // adDelay of 300.
                val adDelay = allAdConfig.homePageInterstitialTime * 60

                DebugLogger.print("TTTT", "$lastAdTime - $delay - $adDelay")

                // Any flag other than 1 returned in the branch above, so here the overlay is shown
                // for the play-video reason.
                if (decodeInt == 1) {
                    showAdvContainer(videoView, STATE_PLAY_VIEO)
                } else if (adViewAttached()) {
                    // 已经显示了 那么移除掉
                    removeAdContainer()
                }
                return true

            }
        }


        // 有效期内看过广告则跳过, 否则展示解锁广告
        private fun showOrSkipAdForEpisode(episode: Int): Boolean {
            // A stored time of -1 means no reward yet. Example: unlocked duration 3600, reward at
            // 1000, now 4700 gives 3700 > 3600, so the locked overlay is shown and true returned.
            // Within the duration the episode counts as unlocked: showAd decides on the play-video
            // overlay, and if it declines, the episode becomes pending and the overlay is removed,
            // which plays that episode.
            currentEpisodeIndex = episode
            val lastAdTime = lastReadTimes.getLong(
                detail().getUniqueKey() + "_" + currentEpisodeIndex,
                -1
            )
            if (lastAdTime == -1L || (TimeUtils.currentTimeSeconds() - lastAdTime
                        > ConfigBean.getConfig().getAllAdConfig().getUnlockedVideoDuration())
            ) {
                showAdvContainer(videoView, STATE_VIEW_INFO)
                return true
            }
            if (!showAd()) {
                updateAdVisibility(AD_STATE_UNLOCKED)
                setPendingEpisodeIndex(episode)
                cancelShowAdvContainer()
            }
            return false
        }

        /**
         * Only the first line's episodes are checked; true only when the download task is Finished
         * and its file still exists.
         */
        private fun isEpisodeDownloaded(episode: Int): Boolean {
            val line = detail().getLines().orEmpty()
                .getOrNull(0)
            val videoEpisode = line?.getEpisodes()?.orEmpty()?.getOrNull(episode)
            if (videoEpisode != null) {
                val task = DownloadManager.getInstance().findTask(videoEpisode.downloadTaskId())

                if ((task?.getState() is TaskState.Finished)) {
                    val playInfo = task.getInfo()
                    if (playInfo.getFile().exists()) {
                        return true
                    }
                }
                return false
            } else return false
        }

        /**
         * 锁定剧集的广告
         */
        fun showAdForEpisode(episode: Int): Boolean {
            // Returns true only when the locked overlay is shown for this episode; every other
            // path returns false.
            DebugLogger.print("TTTT------", "ShowAd2")
            val value = detail()
            val skip =
                (!ConfigBean.getConfig().isUnlockedVideoAdEnabled() && !ConfigBean.getConfig().isSharedAdEnabled())
                        || value.getLockedEpisodeCount() <= 0 || ConfigBean.getConfig().getAllAdConfig().getUnlockedVideoDuration() <= 0 || isEpisodeDownloaded(episode)

            DebugLogger.print(
                "TTTT",
                "${!ConfigBean.getConfig().isUnlockedVideoAdEnabled()} - ${!ConfigBean.getConfig().isSharedAdEnabled()} - ${value.getLockedEpisodeCount() <= 0} - ${ConfigBean.getConfig().getAllAdConfig().getUnlockedVideoDuration() <= 0} - ${isEpisodeDownloaded(episode)} - ${skip} "
            )

            // With both unlock and shared ads disabled, an unlocked duration of zero or less, or
            // the episode already downloaded, the overlay is removed and the episode is not
            // locked.
            if ((!ConfigBean.getConfig().isUnlockedVideoAdEnabled() && !ConfigBean.getConfig().isSharedAdEnabled())
                || ConfigBean.getConfig().getAllAdConfig().getUnlockedVideoDuration() <= 0 || isEpisodeDownloaded(episode)
            ) {
                cancelShowAdvContainer()
                return false
            }

            val line = value.getLines().orEmpty()
                .getOrNull(0)
            val episodes = line?.getEpisodes()
            if (episodes != null) {
                if (value.isRandomLock()) {
                    val count = value.getLockedEpisodeCount()

                    // Reuses the saved selection unless there is none or the locked count in the
                    // detail has changed, in which case a new one is built for the current episode
                    // count and saved.
                    val locked = let {
                        val id = value.getId()
                        var newRandomIndex = randomIndex.getObject(
                            id.toString(),
                            VideoLockedEpisode::class.java
                        )

                        if (newRandomIndex == null || newRandomIndex.getLockedCount() != count) {
                            newRandomIndex = VideoLockedEpisode(count, episodes.size)
                            randomIndex.putObject(
                                id.toString(),
                                newRandomIndex
                            )
                        }

                        newRandomIndex
                    }
                    val lockEpisodeIndexes = locked.getLockedIndexes(episodes.size)
                    // Saved again when needSave is set after getLockedIndexes.
                    if (locked.needSave) {
                        randomIndex.putObject(
                            value.getId().toString(),
                            locked
                        )
                    }

                    // 在锁定范围内显示广告
                    if (lockEpisodeIndexes == null && locked.getLockedCount() >= episodes.size || lockEpisodeIndexes != null && lockEpisodeIndexes.contains(episode)) {
                        // A null index list with a locked count at least the episode count locks
                        // every episode; otherwise only the listed indexes are locked.
                        return showOrSkipAdForEpisode(episode)
                    }
                } else {
                    // 后 N 集始终需要看广告
                    if (episode >= episodes.size - value.getLockedEpisodeCount()) {
                        // Example: 10 episodes and a locked count of 3 lock indexes 7, 8 and 9.
                        return showOrSkipAdForEpisode(episode)
                    }
                }
            }
            // Episode not locked: the state becomes unlocked and a posted showAd decides on the
            // play-video overlay.
            updateAdVisibility(
                AD_STATE_UNLOCKED
            )

            videoView.post {
                showAd()
            }

            return false
        }

        private fun showAdvContainer(
            playerView: VideoView<*>,
            @ShowReason
            showReason: Int
        ) {
            DebugLogger.print("TTTT", "showAdvContainer")
            // When the container is not yet attached, playback resumes on removal only if the
            // player was not paused when it appeared. When the container is already attached,
            // that decision is kept.
            resumeAfterAd = if (!adViewAttached()) {
                playerView.currentPlayState != VideoView.STATE_PAUSED
            } else {
                resumeAfterAd
            }
            // A locked-episode reason cancels any queued runnable before the overlay is shown.
            if (showReason == STATE_VIEW_INFO) {
                cancelPendingRunnable()
            }

            // 复用已创建的广告视图
            var videoPlayerAdvView = this.adViewRef?.get()
            if (videoPlayerAdvView == null) {
                videoPlayerAdvView = VideoPlayerAdvView(
                    playerView,
                    this
                )
                adViewRef = WeakReference(videoPlayerAdvView)
            }

            // Runs before attaching, so the look-ad button already matches the new state.
            updateAdVisibility(showReason)
            val playerContainer = playerView.playerContainer
            // Attach steps run only when the overlay is not yet in this player's container; it is
            // first removed from any other parent, since a view can have only one. Pausing, the
            // state listener and the counter reset happen only here, so showing again while
            // attached keeps them.
            if (videoPlayerAdvView.parent != playerContainer) {

                (videoPlayerAdvView.parent as? ViewGroup)?.removeView(videoPlayerAdvView)
                playerContainer.addView(videoPlayerAdvView)
                playerView.pause()

                // 防止播放
                registerStateListener()
                videoPlayerAdvView.retryCount = 0
            }

            // Counted on every call, including when the overlay was already attached.
            AdStatistics.recordShow(activity)

        }

        /**
         * False when the overlay was collected, never created or sits in another parent.
         */
        fun adViewAttached(): Boolean {
            return adViewRef?.get()?.parent == videoView.playerContainer
        }

        fun cancelShowAdvContainer() {
            DebugLogger.print("TTTT", "cancelShowAdvContainer")
            cancelPendingRunnable()
            removeAdContainer()
        }

        /**
         * 移除广告
         */
        private fun removeAdContainer() {
            // The state listener goes first, otherwise the resume below would be paused again at
            // once.
            unregisterStateListener()
            this.adViewRef?.get()?.let {
                val playParentView = it.parent as? ViewGroup
                if (playParentView != null) {
                    playParentView.removeView(it)

                    // The flag is copied before reset, and the activity is told through
                    // setWasPlaying whether the player had been playing.
                    val autoResume = resumeAfterAd
                    ContextUtils.getActivityByContext(this.videoView.context, VideoDetailActivity::class.java)
                        .setWasPlaying(autoResume)

                    resumeAfterAd = false

                    // A pending episode is played through the activity and cleared; resume follows
                    // only if the player had been playing.
                    pendingEpisodeIndex?.let { episode ->
                        ContextUtils.getActivityByContext(videoView.context, VideoDetailActivity::class.java)
                            .play(episode, true)
                        pendingEpisodeIndex = null
                        if (autoResume) {
                            videoView.resume()
                        }
                    } ?: run {
                        if (autoResume) {
                            videoView.resume()
                        }
                    }
                }
                // Runs even when the overlay had no parent, as long as the overlay still exists.
                if (this.activity.episodePanel?.mCaseScreening == true) {
                    this.activity.episodePanel?.refreshControls()
                }
            }
        }

        /**
         * 更新广告显示
         */
        fun updateAdVisibility(
            @AdvertState
            state: Int
        ) {
            // The state is stored even when no overlay exists; then the method returns before
            // touching any button.
            this.adState = state

            val lookAdButton =
                (this.adViewRef?.get() ?: return).lookAdButton

            // The button is shown only when the ad type for the state is enabled: unlock ads for
            // the locked state, play-video ads otherwise.
            val adVisibility = if (state == AD_STATE_LOCKED)
                ConfigBean.getConfig().isUnlockedVideoAdEnabled() else ConfigBean.getConfig().isPlayVideoAdEnabled()

            if (adVisibility) {
                lookAdButton.visibility = View.VISIBLE
            } else {
                lookAdButton.visibility = View.GONE
            }

        }

        @IntDef(
            STATE_VIEW_INFO,
            STATE_PLAY_VIEO
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class ShowReason

        companion object {

            /**
             * The reason used for locked episodes; showAdvContainer cancels pending runnables only
             * for it.
             */
            private const val STATE_VIEW_INFO = 1

            /**
             * 展示原因：播放视频前
             */
            const val STATE_PLAY_VIEO = 0

            /**
             * MMKV key holding the time in seconds of the last reward, written by onAdRewarded.
             */
            const val KEY_LAST_READ_PLAY_VIDEO_AD_TIME = "last_read_video_play_ad_time"

        }

    }

}

/**
 * 广告状态
 */
@IntDef(
    AD_STATE_LOCKED,
    AD_STATE_UNLOCKED
)
/**
 * Source retention: the annotation only lets lint check that AD_STATE_* values are passed and is
 * gone at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdvertState

/**
 * 广告状态: 锁定
 * 不可播放, 但是可观看广告解锁.
 */
const val AD_STATE_LOCKED = 1

/**
 * 广告状态: 已解锁
 */
const val AD_STATE_UNLOCKED = 0
