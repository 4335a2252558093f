package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core

/** The text and colour of a text sticker on the image editor. */
class IMGText(var text: String, var color: Int)
