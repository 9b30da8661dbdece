package com.dueeeke.videoplayer.player;

import android.content.Context;

/** Stand-in for DKVideoPlayer's player factory (see AbstractPlayer). */
public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
