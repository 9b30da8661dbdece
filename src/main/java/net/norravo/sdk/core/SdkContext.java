/*
 * Process-wide P2P SDK state kept in one eagerly created instance. It holds the application
 * context and a Config, which start as null and a default Config until init replaces both. Config
 * fixes the cache prefix, the timeouts, the speed values and the backup flag as constants, and
 * takes the rest from the Builder it was built from. The getters here forward those constants, so
 * callers need no Config of their own.
 */
package net.norravo.sdk.core;

import android.content.Context;

/**
 * The P2P SDK's process-wide state: the application context and the config that init hands in.
 */
public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private Context context;
    /**
     * The default lets the config getters work before init, but getContext stays null until then.
     */
    private Config config = new Config.Builder("").build();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Config config) {
        // The application context is kept, so an Activity passed in is not held by this singleton.
        // A null context throws here.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    /** KiB per second. */
    public int getMaxSpeed() {
        // The value is always 1024, because Config assigns it only in its field initialiser.
        return config.maxSpeed;
    }

    public int getSpeedLevel() {
        return config.speedLevel;
    }

    /** Milliseconds; 0 gives no grace period after the read budget. */
    public int getExtraTimeout() {
        return config.extraTimeout;
    }

    public boolean isBackupEnabled() {
        return config.backupEnabled;
    }

    /**
     * This is the clock hook, and Config.now falls back to System.currentTimeMillis when none is
     * set.
     */
    public interface TimeProvider {
        long now();
    }

    public interface BaseUrl {
        String get();
    }

    public interface BaseUrlFactory {
        String create(String path);
    }

    public interface OkHttpClientFactory {
        okhttp3.OkHttpClient create();
    }

    public static final class Config {
        private final String deviceId;
        private final Builder builder;
        private final String cachePrefix = "p2p";
        /**
         * The value is 2000 ms. Like the other initialised fields here, no Builder setter changes
         * it.
         */
        private final int baseTimeout = 2000;
        private final int maxSpeed = 1024;
        private final int speedLevel = 1;
        private final int extraTimeout = 0;
        private final boolean backupEnabled = true;

        /**
         * Config keeps the builder itself, not a copy of its fields, so setters called after build
         * still change what this Config returns. deviceId is the exception, because it is copied
         * here.
         */
        private Config(Builder builder) {
            this.deviceId = builder.deviceId;
            this.builder = builder;
        }

        public String getSignalingUrl() {
            return builder.signalingUrl;
        }

        public PlayerInfoProvider getPlayerInfoProvider() {
            return builder.playerInfoProvider;
        }

        public long now() {
            return builder.timeProvider == null ? System.currentTimeMillis() : builder.timeProvider.now();
        }

        public boolean isEnabled() {
            // A missing checker counts as enabled.
            return builder.enabledChecker == null || builder.enabledChecker.invoke();
        }

        /** True when the app took care of the error. */
        public boolean handle(Throwable error) {
            // Without a handler every error counts as unhandled.
            return builder.exceptionHandler != null && builder.exceptionHandler.invoke(error);
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getCachePrefix() {
            return cachePrefix;
        }

        /** Milliseconds. */
        public int getBaseTimeout() {
            return baseTimeout;
        }

        public static final class Builder {
            private final String deviceId;
            private TimeProvider timeProvider;
            private BaseUrl baseUrl;
            private PlayerInfoProvider playerInfoProvider;
            private String signalingUrl;
            private BaseUrlFactory baseUrlFactory;
            private OkHttpClientFactory okHttpClientFactory;
            private kotlin.jvm.functions.Function1<Throwable, Boolean> exceptionHandler;
            private kotlin.jvm.functions.Function0<Boolean> enabledChecker;
            private boolean debug;
            private boolean logEnabled;

            public Builder(String deviceId) {
                this.deviceId = deviceId;
            }

            public Builder setTimeProvider(TimeProvider provider) {
                timeProvider = provider;
                return this;
            }

            public Builder setBaseUrl(BaseUrl url) {
                baseUrl = url;
                return this;
            }

            public Builder setPlayerInfoProvider(PlayerInfoProvider provider) {
                playerInfoProvider = provider;
                return this;
            }

            public Builder setSignalingUrl(String url) {
                signalingUrl = url;
                return this;
            }

            public Builder setBaseUrlFactory(BaseUrlFactory factory) {
                baseUrlFactory = factory;
                return this;
            }

            public Builder setOkHttpClientFactory(OkHttpClientFactory factory) {
                okHttpClientFactory = factory;
                return this;
            }

            public Builder setExceptionHandler(kotlin.jvm.functions.Function1<Throwable, Boolean> handler) {
                exceptionHandler = handler;
                return this;
            }

            public Builder setEnabledChecker(kotlin.jvm.functions.Function0<Boolean> checker) {
                enabledChecker = checker;
                return this;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Builder setLogEnabled(boolean enabled) {
                logEnabled = enabled;
                return this;
            }

            /**
             * Each call makes a new Config, and all of them share this builder.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }
}
