package com.lanlatra.bean2;

import com.dueeeke.videoplayer.danmaku.DanmakuControllerView;

/** A danmaku: its text at a second of an episode, its look, and whether the member liked it. */
public class DanmakuBean implements DanmakuControllerView.Item {
    private int id;
    private String content;
    private int second;
    private int color;
    private int mode;
    private int likeState;

    public DanmakuBean() {
    }

    /**
     * Builds a danmaku sent by the member; id and likeState stay 0 until set.
     */
    public DanmakuBean(String content, int second, int color, int mode) {
        this.content = content;
        this.second = second;
        this.color = color;
        this.mode = mode;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getSecond() {
        return second;
    }

    public int getColor() {
        return color;
    }

    public int getMode() {
        return mode;
    }

    /** 1 when the member liked it. */
    public int getLikeState() {
        return likeState;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    @Override
    public String getText() {
        return content;
    }

    @Override
    public long getTimeMs() {
        // The long literal keeps the product from overflowing int: 90 seconds gives 90000 ms.
        return second * 1000L;
    }
}
