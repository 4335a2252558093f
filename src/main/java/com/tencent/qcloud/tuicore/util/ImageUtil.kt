package com.tencent.qcloud.tuicore.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.tencent.qcloud.tuicore.TUIConfig
import java.io.IOException

object ImageUtil {

    /** Images are decoded no larger than this on their longer side. */
    private const val MAX_SIDE = 2048

    /**
     * The cache file of an IM image: the image download folder plus the image's uuid and its
     * type (0 original, 1 thumbnail, 2 large), so each size of one image has its own file.
     */
    @JvmStatic
    fun generateImagePath(uuid: String?, imageType: Int): String {
        return TUIConfig.getImageDownloadDir() + uuid + "_" + imageType
    }

    /**
     * Decodes the image file at path, scaled down to at most MAX_SIDE on the longer side and
     * turned upright as its EXIF orientation says. Null when the file cannot be decoded.
     */
    @JvmStatic
    fun getBitmapFormPath(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val degree = readDegree(path)
        if (degree == 0) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) {
            bitmap.recycle()
        }
        return rotated
    }

    private fun readDegree(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }
}
