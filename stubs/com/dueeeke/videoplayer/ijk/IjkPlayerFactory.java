package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

/** Stand-in for DKVideoPlayer's IJK player factory (see IjkPlayer). */
public final class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {
    /**
     * Context ignored; DKVideoPlayer's IjkPlayer receives it.
     */
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer();
    }
}
