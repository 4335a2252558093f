/*
 * Holds the ID, name, image and owner ID of a shared album.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class ShareZoneAlbum(
    val shareAlbumId: String,
    val shareAlbumName: String,
    val shareImg: String,
    val shareUserId: String
)
