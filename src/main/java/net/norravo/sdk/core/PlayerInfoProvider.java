package net.norravo.sdk.core;

import android.graphics.Point;

/** What the P2P SDK learns from the player: its speed, what it has buffered, the picture size. */
public interface PlayerInfoProvider {
    /**
     * Read through Config.getPlayerInfoProvider, which is null unless the builder set one.
     */
    float getSpeed();

    int getBufferedDuration();

    Point getVideoResolution();
}
