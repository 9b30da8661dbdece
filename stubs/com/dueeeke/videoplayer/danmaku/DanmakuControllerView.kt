package com.dueeeke.videoplayer.danmaku

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.fxlcy.danmaku.DanmakuItem
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent

/**
 * Stand-in for the danmaku renderer over the player (not rebuilt here): it keeps the danmaku it is
 * given and shows, as lines of text, the latest ones whose time the playback has passed. A tap on
 * one tells the click listener; the multi-function window holds its actions by view id.
 */
class DanmakuControllerView(
    controller: StandardVideoController,
    private val loader: (timeOffset: Int, total: Int, videoId: Int, danmakuIndex: Int) -> Unit,
    action: MultiFunWindow.(id: Int, danmaku: DanmakuItem) -> Unit
) : FrameLayout(controller.context), IControlComponent {

    /** What the app's danmaku bean tells the renderer. */
    interface Item {
        val text: String?
        val timeMs: Long
    }

    fun interface OnDanmakuClickListener {
        fun onDanmakuClick(danmaku: DanmakuItem): Boolean
    }

    private val lines = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val danmaku = ArrayList<DanmakuItem>()
    val multiFunWindow = MultiFunWindow(this, action)
    private var clickListener: OnDanmakuClickListener? = null
    private var prepared = false
    private var paused = false
    private var switchOn = true
    private var position = 0L
    /** The pace the page set; this renderer draws by the playback's position, so it only keeps it. */
    var speed = 1f
        private set

    init {
        addView(lines, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    fun setOnDanmakuClickListener(listener: OnDanmakuClickListener) {
        clickListener = listener
    }

    /** Asks the loader for the danmaku of a video's episode from the given position. */
    fun setDanmakuInfo(videoId: Int, danmakuIndex: Int, positionMs: Int) {
        prepared = false
        position = positionMs.toLong()
        loader(positionMs, 0, videoId, danmakuIndex)
    }

    fun initDanmakuContext(list: List<*>?, timeOffset: Int, ready: Boolean) {
        danmaku.clear()
        list?.forEach { add(it!!) }
        prepared = ready
        paused = false
        position = timeOffset.toLong()
        render()
    }

    fun addDanmaku(bean: Any) {
        add(bean)
        render()
    }

    private fun add(bean: Any) {
        val item = bean as Item
        danmaku.add(DanmakuItem(bean, item.text, item.timeMs))
    }

    /** The latest five danmaku whose time the playback has passed. */
    private fun getShownDanmaku(): List<DanmakuItem> = danmaku.filter { it.time <= position }.takeLast(5)

    private fun render() {
        lines.removeAllViews()
        if (!switchOn) return
        getShownDanmaku().forEach { item ->
            lines.addView(TextView(context).apply {
                text = item.text
                setTextColor(Color.WHITE)
                setOnClickListener { clickListener?.onDanmakuClick(item) }
            })
        }
    }

    fun isPrepared() = prepared

    fun seekTo(positionMs: Long) {
        position = positionMs
        paused = false
        render()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun isPaused() = paused

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun setSwitch(on: Boolean) {
        switchOn = on
        visibility = if (on) VISIBLE else GONE
        render()
    }

    fun stop() {
        prepared = false
        danmaku.clear()
        render()
    }

    fun release() {
        stop()
        multiFunWindow.hide()
    }

    fun showDanmakuMultiFunWindow(item: DanmakuItem) = multiFunWindow.show(item)

    /** Closes the multi-function window; true when it was open. */
    fun hideDanmakuMultiFunWindow(): Boolean {
        val shown = multiFunWindow.isShowing
        multiFunWindow.hide()
        return shown
    }

    override fun attach(controlWrapper: ControlWrapper) {}

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {
        if (prepared && !paused) {
            this.position = position.toLong()
            render()
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {}
}
