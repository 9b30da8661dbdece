package com.lanlatra.share.api

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.lanlatra.bean2.SharePlatform

/**
 * Sharing: a panel of platforms, pictures to WeChat, Moments, QQ, QZone or any app, links to the
 * clipboard, and the poster creator. A context that is a Callback hears how the sharing went.
 */
interface ShareService {
    interface Callback {
        fun onShareResult(success: Boolean)

        fun onShareDialogShow()

        fun onShareDialogDismiss()
    }

    /**
     * The callback gets the platform the member picked.
     */
    fun showSharePanel(context: Context, callback: (SharePlatform) -> Unit, platformsRes: Int)

    fun showShareDialog(context: Context, callback: (SharePlatform) -> Unit)

    /**
     * The picture calls take the bitmap to send; suffix is optional and may be null.
     */
    fun shareToWechat(context: Context, bitmap: Bitmap, suffix: String?)

    fun shareToMoments(context: Context, bitmap: Bitmap, suffix: String?)

    fun shareToQQ(context: Context, bitmap: Bitmap, suffix: String?)

    fun shareToQzone(context: Context, bitmap: Bitmap, suffix: String?)

    fun shareToMore(context: Context, bitmap: Bitmap, suffix: String?)

    fun copyLink(context: Context, url: String)

    /** Opens the poster creator, which makes the poster with the callback class for the data. */
    fun createPoster(context: Context, callbackClassName: String, data: Any?)

    /**
     * Hosts pass their activity results on through this.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?)
}
