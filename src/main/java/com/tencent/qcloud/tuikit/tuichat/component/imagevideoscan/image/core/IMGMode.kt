package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core

/** What a touch on the image editor does: nothing, draw (doodle) or move the crop frame. */
enum class IMGMode {
    NONE, DOODLE, CLIP
}
