/*
 * Turns text into a barcode bitmap of the requested pixel size through ZXing. It can also stamp a
 * logo into the centre of such a bitmap, changing that bitmap in place.
 */
package com.lanlatra.basic.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class QrCodeEncoder {
    fun encode(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        // A margin of 1 keeps a one-module quiet zone. Error correction level H lets the code
        // still scan with part of it covered, as by the logo from addLogo.
        val matrix = MultiFormatWriter().encode(text, format, width, height, mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
        // Each pixel index maps to column index % width and row index / width. With width 200,
        // index 401 is column 1 of row 2.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        // A bitmap built from a pixel array cannot be changed. The mutable copy is what lets
        // addLogo draw on it with a Canvas.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
    }

    companion object {
        /** Draws the logo, a fifth of the code's width, in the middle of the code itself. */
        @JvmStatic
        fun addLogo(code: Bitmap, logo: Bitmap?): Bitmap {
            if (logo != null) {
                val size = code.width / 5
                val left = (code.width - size) / 2
                val top = (code.height - size) / 2
                // The logo is scaled into a square with sides of one fifth of the width. On a
                // 500-pixel code it covers 200 to 300 on each axis, drawn into the code bitmap
                // itself.
                Canvas(code).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
            }
            return code
        }
    }
}
