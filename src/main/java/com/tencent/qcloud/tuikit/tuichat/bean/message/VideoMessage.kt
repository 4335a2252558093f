/*
 * Video message data: cover image size, duration, remote URLs and mutable local paths; type
 * defaults to "mp4".
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

data class VideoMessage(
    val imgWidth: Int,
    val imgHeight: Int,
    val duration: Int,
    val videoUrl: String?,
    val imgUrl: String?,
    var localVideoPath: String?,
    var localImgPath: String?,
    val type: String = "mp4"
) {
}
