/*
 * Gson model of a video message with thumbnail and video sizes, dimensions, duration, UUIDs, URLs
 * and formats.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property has an initializer, so there is a no-arg constructor, and defaults stay when JSON
 * keys are missing.
 */
class BobVideoMessage {
    @SerializedName("ThumbHeight") var thumbHeight = 0
    @SerializedName("ThumbSize") var thumbSize = 0
    @SerializedName("ThumbWidth") var thumbWidth = 0
    @SerializedName("VideoSecond") var videoSecond = 0
    @SerializedName("VideoSize") var videoSize = 0
    @SerializedName("ThumbUUID") var thumbUUID = ""
    @SerializedName("ThumbUrl") var thumbUrl = ""
    @SerializedName("VideoFormat") var videoFormat = ""
    @SerializedName("VideoUUID") var videoUUID = ""
    @SerializedName("VideoUrl") var videoUrl = ""
    @SerializedName("ThumbFormat") var thumbFormat = "JPG"
    val ThumbDownloadFlag = 2
    val VideoDownloadFlag = 2
}
