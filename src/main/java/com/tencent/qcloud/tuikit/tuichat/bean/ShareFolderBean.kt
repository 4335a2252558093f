/*
 * Immutable shared-folder record; only shareImgUrl may be null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class ShareFolderBean(
    val shareAddress :String,
    val shareFolderId:String,
    val shareFolderName :String,
    val shareImgUrl :String?,
    val shareUserId :String
)
