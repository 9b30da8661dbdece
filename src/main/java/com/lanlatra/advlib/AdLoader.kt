/*
 * Loads banner express ads through the ad SDK for the platform the loader was made with, and
 * reports each outcome to an ExpressAdListener: a failure, the rendered view with its size, or the
 * user closing it.
 */
package com.lanlatra.advlib

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** Loads express (banner) ads of one platform. */
class AdLoader internal constructor(private val platform: String?) {

    interface ExpressAdListener {
        fun onError(message: String?, code: Int)

        fun onLoaded(v: View, ad: TTNativeExpressAd, width: Float?, height: Float?)

        fun onClose()
    }

    fun loadExpressAd(codeId: String, count: Int, activity: Activity?, listener: ExpressAdListener) {
        // An unsupported platform or a missing activity fails at once, on the caller's thread,
        // with code -1.
        if (platform != "toutiao" || activity == null) {
            listener.onError("no ad platform", -1)
            return
        }
        val slot = AdSlot.Builder().setCodeId(codeId).setAdCount(count).build()
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            // The SDK gives the code first and the message second; the listener takes them the
            // other way round.
            override fun onError(code: Int, message: String?) = listener.onError(message, code)

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                val ad = ads.first()
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onRenderSuccess(view: View, width: Float, height: Float) = listener.onLoaded(view, ad, width, height)

                    override fun onRenderFail(view: View, message: String?, code: Int) = listener.onError(message, code)
                })
                // The user's dislike is reported as a close.
                ad.setDislikeCallback(activity) { _, _, _ -> listener.onClose() }
                // The listeners are set before render, so its success or failure reaches them.
                ad.render()
            }
        })
    }
}
