/*
 * Builds an invite's share link and poster from the app config and a PopularizeShareInfo.
 * getShareUrl appends the invite code as a query parameter to the configured download URL, and
 * createPoster encodes that same URL into its QR code. A missing invite code becomes an empty
 * string in the save suffix, the link and the poster.
 */
package com.lanlatra.video.modules.index.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.lanlatra.basic.qrcode.QrCodeEncoder
import com.lanlatra.basic.util.Disposable
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.bean2.PopularizeShareInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** The invite page's share content: the link with the invite code and a poster of it. */
class PopularizeShareCallbackV2 {

    /**
     * For example, invite code "AB12" gives "popularize_AB12", while a null info or a null code
     * gives "popularize_".
     */
    fun getShareSaveSuffix(info: PopularizeShareInfo?): String = "popularize_${info?.inviteCode.orEmpty()}"

    fun getShareUrl(info: PopularizeShareInfo): String? =
        ConfigBean.getConfig().shareDownloadUrl + "?inviteCode=" + info.inviteCode.orEmpty()

    /** Draws the poster off the main thread: the invite code over the QR code of the link. */
    fun createPoster(context: Context, info: PopularizeShareInfo, callback: (Bitmap) -> Unit): Disposable {
        val subscription = Single.fromCallable {
            // The poster is 540 by 960. Text is centred at x 270, half the width. The 320 px QR
            // code drawn at x 110 leaves 110 on each side, since 110 + 320 + 110 = 540.
            val poster = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(poster)
            canvas.drawColor(Color.rgb(0xFF, 0x5A, 0x5F))
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 40f; textAlign = Paint.Align.CENTER }
            canvas.drawText(ConfigBean.getConfig().shareTitle, 270f, 160f, paint)
            canvas.drawText("邀请码：${info.inviteCode.orEmpty()}", 270f, 240f, paint)
            val code = QrCodeEncoder().encode(getShareUrl(info).orEmpty(), BarcodeFormat.QR_CODE, 320, 320)
            canvas.drawBitmap(code, 110f, 400f, null)
            poster
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback, Throwable::printStackTrace)
        // Disposing the returned handle cancels the work, so a caller can stop the callback from
        // arriving after its screen has gone.
        return Disposable { subscription.dispose() }
    }
}
