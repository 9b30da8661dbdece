package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's reward video (see TTAdSdk): showing it plays nothing; it reports the
 * show, the end of the video, the reward (unless TTAdSdk says the watcher skipped) and the close.
 */
public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener shownListener = listener;
        boolean rewarded = TTAdSdk.isRewardGiven();
        new Handler(Looper.getMainLooper()).post(() -> {
            shownListener.onAdShow();
            if (rewarded) {
                shownListener.onVideoComplete();
                shownListener.onRewardVerify(true, 1, "unlock");
            }
            shownListener.onAdClose();
        });
    }
}
