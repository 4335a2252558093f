/*
 * Lets the UCrop crop screen load images into views through GlideEngine; startCrop passes it in.
 */
package com.welvozo.IMMall.me

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.yalantis.ucrop.UCropImageEngine

// 定义图片裁剪引擎
class CropImageEngine : UCropImageEngine {
    override fun loadImage(context: Context, url: Uri, maxWidth: Int, maxHeight: Int,
                           call: UCropImageEngine.OnCallbackListener<Bitmap>?) {
    }
    /**
     * A null URL is passed on as an empty string.
     */
    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        GlideEngine.loadImage(imageView, url ?: "")
    }
}
