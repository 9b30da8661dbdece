package com.dueeeke.videoplayer.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fxlcy.danmaku.DanmakuItem;
import kotlin.jvm.functions.Function3;

/**
 * Stand-in for the danmaku renderer's multi-function window (see DanmakuControllerView): a row of
 * the actions (like, +1, bomb, report, with the ids of the renderer's layout) over the danmaku it
 * was opened for; a tap does the action of its view id.
 */
public class MultiFunWindow {
    /** A bomb effect that the window plays. */
    public interface BombListener {
        void onBomb();
    }

    private static final String[][] ACTIONS = {{"iv_like", "点赞"}, {"iv_plus", "+1"}, {"iv_bomb", "炸弹"}, {"iv_report", "举报"}};
    private final FrameLayout anchor;
    private LinearLayout menu;
    private final Function3<MultiFunWindow, Integer, DanmakuItem, kotlin.Unit> action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hider = this::hide;
    private DanmakuItem danmaku;

    MultiFunWindow(FrameLayout anchor, Function3<MultiFunWindow, Integer, DanmakuItem, kotlin.Unit> action) {
        this.anchor = anchor;
        this.action = action;
    }

    public Context getContext() {
        return anchor.getContext();
    }

    public void show(DanmakuItem item) {
        danmaku = item;
        if (menu == null) {
            menu = new LinearLayout(getContext());
            menu.setBackgroundColor(0xCC000000);
            for (String[] idAndLabel : ACTIONS) {
                TextView button = new TextView(getContext());
                button.setId(getContext().getResources().getIdentifier(idAndLabel[0], "id", getContext().getPackageName()));
                button.setText(idAndLabel[1]);
                button.setTextColor(Color.WHITE);
                button.setPadding(24, 12, 24, 12);
                button.setOnClickListener(v -> perform(v.getId()));
                menu.addView(button);
            }
            anchor.addView(menu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();
    }

    public boolean isShowing() {
        return danmaku != null;
    }

    /** Does the action of the view id for the danmaku the window is open for. */
    public void perform(int viewId) {
        if (danmaku != null) action.invoke(this, viewId, danmaku);
    }

    public void hide() {
        handler.removeCallbacks(hider);
        danmaku = null;
        if (menu != null) menu.setVisibility(View.GONE);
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
