package tv.danmaku.ijk.media.player;

/** Stand-in for the IJK native player: there is no native library to load here. */
public final class IjkMediaPlayer {
    public interface IjkLibLoader {
        void loadLibrary(String name);
    }

    /**
     * Empty: the loader is never called, unlike IJK, which loads its native libraries through it.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }
}
