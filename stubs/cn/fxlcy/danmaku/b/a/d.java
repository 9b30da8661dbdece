package cn.fxlcy.danmaku.b.a;

/**
 * Stand-in for the danmaku renderer's item (shrunk to d, its payload to e in the build the app
 * knows): the text shown at a time, and what the app put in it.
 */
public class d {
    public final Object e;
    public final String text;
    public final long time;

    public d(Object payload, String text, long time) {
        this.e = payload;
        this.text = text;
        this.time = time;
    }
}
