package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core

import android.graphics.Bitmap

/**
 * 用于缓存复用
 */
interface RecycleBitmapListener {
    /**
     * 在使用前生成一个Bitmap
     */
    fun getBitmap(): Bitmap
}
