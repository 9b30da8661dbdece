/*
 * Sets up the peer-to-peer playback SDK and the video view player library when the module starts.
 * Every player built by the installed factory is recorded in a weak map. The SDK's player-info
 * callbacks read speed, buffer and resolution from whichever recorded player findActivePlayer
 * picks. onInit builds the SDK config, installs the factory into VideoViewManager, starts loading
 * the ijk native libraries in the background and then starts the SDK with the application.
 */
package com.lanlatra.video.feature.player

import android.content.Context
import android.graphics.Point
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.PlayerFactory
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.lanlatra.basic.app.App
import com.lanlatra.basic.module.BaseModule
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.download.p2p.P2PBaseUrl
import com.lanlatra.video.download.server.P2PBaseUrlFactory
import com.lanlatra.video.download.server.P2POkHttpClientFactory
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.doAsync
import net.norravo.sdk.core.PlayerInfoProvider
import net.norravo.sdk.core.SdkContext
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.roundToInt

class PlayerModule : BaseModule() {

    private val lock = Any()

    /**
     * Only the keys are read. Weak keys let a player that is referenced nowhere else drop out, so
     * this map alone does not keep a player alive.
     */
    private val players = WeakHashMap<AbstractPlayer, Any>()

    private val playerFactory = object : PlayerFactory<AbstractPlayer>() {

        private val ijkFactory: IjkPlayerFactory = IjkPlayerFactory.create()

        override fun createPlayer(context: Context): AbstractPlayer {
            return ijkFactory.createPlayer(context).also {
                // Registering here is what makes a player visible to findActivePlayer; players
                // built any other way are not tracked.
                players[it] = lock
            }
        }
    }

    // The only player, else the first one playing, else the last one checked
    private fun findActivePlayer(): AbstractPlayer? {
        if (players.size == 1) {
            return players.keys.iterator().next()
        } else {
            var player: AbstractPlayer? = null
            // With no players the loop does not run and null is returned. "First" follows the
            // map's iteration order, not the order of creation.
            for (candidate in players.keys) {
                player = candidate
                if (candidate.isPlaying) {
                    break
                }
            }
            return player
        }
    }

    override fun onInit() {
        val configUrl = ConfigBean.getConfig().signalingUrl
        // A null or blank configured URL falls back to the signaling address of the backend.
        val signalingUrl = if (configUrl.isNullOrBlank()) URLConfig.signalingUrl else configUrl
        val factory = SdkContext.Config.Builder(Apps.getDevicesId()).apply {
            this.setTimeProvider { currentTimeMillis() }
            this.setBaseUrl(P2PBaseUrl)
            this.setPlayerInfoProvider(object : PlayerInfoProvider {
                override fun getSpeed(): Float {
                    return findActivePlayer()?.speed ?: 1f
                }

                override fun getBufferedDuration(): Int {
                    // Buffered end minus current position, floored at 0. For example, duration
                    // 100000 with 50% buffered and position 30000 gives 20000, and a position past
                    // the buffered end gives 0.
                    return findActivePlayer()?.let {
                        max(
                            (it.duration * (it.bufferedPercentage / 100f) - it.currentPosition).roundToInt(),
                            0
                        )
                    } ?: 0
                }

                override fun getVideoResolution(): Point = findActivePlayer()?.videoResolution ?: Point(0, 0)
            })
            this.setSignalingUrl(signalingUrl)
            this.setBaseUrlFactory(P2PBaseUrlFactory)
            this.setOkHttpClientFactory(P2POkHttpClientFactory)
            this.setExceptionHandler(this@PlayerModule::reportException)
            // The SDK is always reported as enabled, with debug and logging switched off.
            this.setEnabledChecker { true }
            this.setDebug(false)
            this.setLogEnabled(false)
        }.build()
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(playerFactory).build()
        )

        // The load runs off the calling thread and is not awaited, so the SDK init below goes
        // ahead at once.
        doAsync { IjkMediaPlayer.loadLibrariesOnce(null) }

        SdkContext.getInstance().init(App.getInstance(), factory)
    }

    /**
     * Posts the throwable to Bugly's crash report and hands true back to the SDK handler in every
     * case.
     */
    private fun reportException(e: Throwable): Boolean {
        CrashReport.postCatchedException(e)
        return true
    }

    private fun currentTimeMillis(): Long {
        return TimeUtils.getCurrentTime()
    }

    override fun getName(): String {
        return "player"
    }
}
