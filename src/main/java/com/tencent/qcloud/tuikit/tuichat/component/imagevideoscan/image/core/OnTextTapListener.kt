/*
 * Callback invoked with the tapped sticker text view, which may be null.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core

import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.view.IMGStickerTextView

/**
 * Desc: 贴图/文字点击监听
 */
interface OnTextTapListener {
    fun onTap(textView: IMGStickerTextView?)
}
