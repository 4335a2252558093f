/*
 * Adapts the crop library's image-loading hook to GlideEngine, so the store image crop step draws
 * images given as string URLs into an ImageView.
 */
package com.welvozo.IMMall.store

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.yalantis.ucrop.UCropImageEngine

class CropImageEngine : UCropImageEngine {


    override fun loadImage(context: Context, url: Uri, w: Int, h: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>?) {
    }

    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        // A null URL is passed on as an empty string.
        GlideEngine.loadImage(imageView, url?:"")
    }
}
