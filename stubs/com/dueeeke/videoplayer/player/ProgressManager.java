package com.dueeeke.videoplayer.player;

/** Stand-in for the player's progress memory (see AbstractPlayer); -1 means none saved. */
public abstract class ProgressManager {
    public abstract void saveProgress(String url, Object mapHeadData, long progress);

    public abstract long getSavedProgress(String url, Object mapHeadData);
}
