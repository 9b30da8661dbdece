package com.lanlatra.video.modules.player.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.lanlatra.basic.qrcode.QrCodeEncoder
import com.lanlatra.basic.util.Disposable
import com.lanlatra.bean2.VideoDetail
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** The detail page's share content: the video's link and a poster of it. */
class VideoShareCallbackV2 {

    /**
     * For example, id 42 gives "video_42"; a null video gives null.
     */
    fun getShareSaveSuffix(video: VideoDetail?): String? = video?.let { "video_${it.id}" }

    /** The member's short share link, which brings new members in with the invite code. */
    fun getShareUrl(video: VideoDetail?): String? = MMKV.defaultMMKV().decodeString("share_short_url")

    /** Draws the poster off the main thread: the video's name over the QR code of the link. */
    fun createPoster(context: Context, video: VideoDetail, callback: (Bitmap) -> Unit): Disposable {
        // Errors are only printed, and the callback does not run; dispose the result so the
        // callback cannot reach a closed page.
        val subscription = Single.fromCallable {
            // The poster is 540x960; the title is centred at x 270, half the width.
            val poster = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(poster)
            canvas.drawColor(Color.rgb(0x21, 0x21, 0x21))
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 40f; textAlign = Paint.Align.CENTER }
            canvas.drawText("《${video.name.orEmpty()}》", 270f, 200f, paint)
            // A missing or empty link is encoded as a single space, so a code is still drawn.
            val code = QrCodeEncoder().encode(getShareUrl(video).orEmpty().ifEmpty { " " }, BarcodeFormat.QR_CODE, 320, 320)
            // Centred: (540 - 320) / 2 = 110.
            canvas.drawBitmap(code, 110f, 400f, null)
            poster
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback, Throwable::printStackTrace)
        return Disposable { subscription.dispose() }
    }
}
