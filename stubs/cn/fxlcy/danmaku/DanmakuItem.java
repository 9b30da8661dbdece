package cn.fxlcy.danmaku;

/**
 * Stand-in for the danmaku renderer's item: the text shown at a time, and what the app put in it.
 */
public class DanmakuItem {
    public final Object payload;
    public final String text;
    public final long time;

    public DanmakuItem(Object payload, String text, long time) {
        this.payload = payload;
        this.text = text;
        this.time = time;
    }
}
