package net.norravo.sdk.core;

import android.content.Context;

/**
 * The P2P SDK's process-wide state: the application context and the config that init hands in.
 */
public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private Context context;
    private Config config = new Config.Builder("").build();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Config config) {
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

    public static final class Config {
        private final String deviceId;
        private final String cachePrefix = "p2p";
        private final int baseTimeout = 2000;
        private final int maxSpeed = 1024;
        private final int speedLevel = 1;
        private final int extraTimeout = 0;
        private final boolean backupEnabled = true;

        private Config(Builder builder) {
            this.deviceId = builder.deviceId;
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

            public Builder(String deviceId) {
                this.deviceId = deviceId;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
