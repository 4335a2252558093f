/*
 * Renders a string as a black-and-white QR bitmap with ZXing, reached through a lazily created
 * shared instance.
 */
package com.tencent.qcloud.tuicore.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlin.LazyThreadSafetyMode

class QRUtil {
    companion object {
        val instance: QRUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { QRUtil() }
        /**
         * The instance property's getter already compiles to getInstance() on the JVM, so this
         * function is renamed to instanceOf to avoid the clash.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }

    fun createQrCode(
        value: String,
        width: Int = ScreenUtil.dip2px(100f),
        height: Int = ScreenUtil.dip2px(100f)
    ): Bitmap? {
        var bitmap: Bitmap?
        try {
            val writer = QRCodeWriter()
            val hints = HashMap<EncodeHintType, String>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // A margin of 0 asks the writer for no quiet-zone border around the code.
            hints[EncodeHintType.MARGIN] = "0"
            val matrix = writer.encode(value, BarcodeFormat.QR_CODE, width, height, hints)
            // Pixels are stored row-major at y * width + x. A set module (matrix.get(x, y)) gives
            // opaque black, false gives opaque white.
            val pixels = IntArray(width * height)
            // Index example: with width 4, the pixel at x = 1, y = 2 goes to 2 * 4 + 1 = 9.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000.toInt()
                    } else {
                        pixels[y * width + x] = 0xffffffff.toInt()
                    }
                }
            }
            // RGB_565 stores no alpha, which the opaque black and white values do not need.
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap = null
        }
        return bitmap
    }

}
