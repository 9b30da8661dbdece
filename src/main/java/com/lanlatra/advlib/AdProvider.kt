/*
 * Loads and shows reward videos through the ad SDK and relays their events to an AdListener. The
 * returned handle lets the caller stop hearing about the load: once its action runs, a later error
 * or load is dropped and the ad is not shown.
 */
package com.lanlatra.advlib

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.lanlatra.basic.util.AdHandle
import com.lanlatra.basic.util.getActivity

/** Reward videos of one platform. */
class AdProvider internal constructor(private val platform: String?) {

    interface AdListener {
        fun onAdError(error: AdError)
        fun onAdClose()
        fun onAdLoaded()
        fun onRewardVerify()
        fun onVideoComplete()
    }

    /** Loads a reward video for the placement and shows it once loaded. */
    fun loadRewardVideoAd(context: Context, placement: String, listener: AdListener): AdHandle? {
        val activity = context.getActivity()
        // An unsupported platform or a context without an activity reports code -1 at once and
        // returns no handle.
        if (platform != "toutiao" || activity == null) {
            listener.onAdError(AdError(-1, "no ad platform"))
            return null
        }
        // Set only by the handle and read by the SDK callbacks below.
        var destroyed = false
        val slot = AdSlot.Builder().setCodeId(placement).build()
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                if (!destroyed) listener.onAdError(AdError(code, message))
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                if (destroyed) return
                listener.onAdLoaded()
                // Once the ad is shown, these events are passed on whether or not the handle was
                // used.
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {}
                    override fun onVideoComplete() = listener.onVideoComplete()
                    // Only a verified reward is passed on; the amount and name are dropped.
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                        if (rewardVerify) listener.onRewardVerify()
                    }

                    override fun onAdClose() = listener.onAdClose()
                })
                // The ad is shown as soon as it loads, right after onAdLoaded.
                ad.showRewardVideoAd(activity)
            }
        })
        return AdHandle { destroyed = true }
    }
}
