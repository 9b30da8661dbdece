package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

/** Stand-in for DKVideoPlayer's global player settings (see AbstractPlayer). */
public final class VideoViewConfig {
    final PlayerFactory<? extends AbstractPlayer> mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Default is IJK here; DKVideoPlayer defaults to its Android MediaPlayer factory.
         */
        private PlayerFactory<? extends AbstractPlayer> playerFactory = IjkPlayerFactory.create();

        /**
         * Flag ignored.
         */
        public Builder setLogEnabled(boolean enabled) {
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory<? extends AbstractPlayer> factory) {
            playerFactory = factory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
