package com.dueeeke.videoplayer.danmaku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.fxlcy.danmaku.b.a.d;
import kotlin.jvm.functions.Function3;

/**
 * Stand-in for the danmaku renderer's multi-function window (see DanmakuControllerView): the
 * actions of the danmaku it was opened for, done by view id.
 */
public class MultiFunWindow {
    /** A bomb effect that the window plays. */
    public interface BombListener {
        void onBomb();
    }

    private final View anchor;
    private final Function3<MultiFunWindow, Integer, d, kotlin.Unit> action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hider = this::hide;
    private d danmaku;

    MultiFunWindow(View anchor, Function3<MultiFunWindow, Integer, d, kotlin.Unit> action) {
        this.anchor = anchor;
        this.action = action;
    }

    public Context getContext() {
        return anchor.getContext();
    }

    public void show(d item) {
        danmaku = item;
    }

    public boolean isShowing() {
        return danmaku != null;
    }

    public d getDanmaku() {
        return danmaku;
    }

    /** Does the action of the view id for the danmaku the window is open for. */
    public void perform(int viewId) {
        if (danmaku != null) action.invoke(this, viewId, danmaku);
    }

    public void hide() {
        handler.removeCallbacks(hider);
        danmaku = null;
    }

    /** Redraws the window after the danmaku changed. */
    public void update() {
        anchor.invalidate();
    }

    public void delayHide(long millis) {
        handler.removeCallbacks(hider);
        handler.postDelayed(hider, millis);
    }

    public void startBomb(BombListener listener) {
        listener.onBomb();
        hide();
    }
}
