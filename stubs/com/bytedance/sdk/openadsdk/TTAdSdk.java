package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance) ad SDK, an ad service that is not rebuilt here: it serves
 * plain placeholder ads that show the word "广告", and reward videos that play nothing, without any
 * network. A test can set how reward videos go.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile boolean rewardGiven = true;
    private static volatile int failures;

    /** How the next reward videos go: watched to the end or skipped; and how many loads fail first. */
    public static void setRewardOutcome(boolean given, int failedLoads) {
        rewardGiven = given;
        failures = failedLoads;
    }

    static boolean isRewardGiven() {
        return rewardGiven;
    }

    static boolean takeFailure() {
        if (failures <= 0) return false;
        failures--;
        return true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
