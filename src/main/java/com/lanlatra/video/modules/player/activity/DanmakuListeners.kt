package com.lanlatra.video.modules.player.activity

import cn.fxlcy.danmaku.DanmakuItem
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.danmaku.DanmakuControllerView
import com.dueeeke.videoplayer.danmaku.MultiFunWindow

/** A tap on a danmaku opens its menu; while the menu is open, the player's controls stay as they are. */
class DanmakuClickListener(private val controller: StandardVideoController, private val view: DanmakuControllerView) :
    DanmakuControllerView.OnDanmakuClickListener {
    /**
     * Every tap opens the menu and returns true, marking it handled, whichever danmaku was tapped.
     */
    override fun onDanmakuClick(danmaku: DanmakuItem): Boolean {
        view.showDanmakuMultiFunWindow(danmaku)
        return true
    }
}

/** The bomb of a danmaku: the window closes once the burst is over. */
class DanmakuBombListener(private val danmaku: DanmakuItem, private val window: MultiFunWindow) : MultiFunWindow.BombListener {
    /**
     * The window hides 300 ms after the bomb rather than at once, so the burst stays visible.
     */
    override fun onBomb() = window.delayHide(300L)
}
