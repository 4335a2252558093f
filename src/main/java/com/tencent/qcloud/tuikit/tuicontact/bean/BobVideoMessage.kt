package com.tencent.qcloud.tuikit.tuicontact.bean

/**
 * A plain class, so no generated equals or copy; defaults permit no-argument construction.
 */
class BobVideoMessage {
    var ThumbHeight = 0
    var ThumbSize = 0
    var ThumbWidth = 0
    var VideoSecond = 0
    var VideoSize = 0
    var ThumbUUID = ""
    var ThumbUrl = ""
    var VideoFormat = ""
    var VideoUUID = ""
    var VideoUrl = ""
    var ThumbFormat = "JPG"
    /**
     * Both download flags are read-only and always 2.
     */
    val ThumbDownloadFlag = 2
    val VideoDownloadFlag = 2
}
