/*
 * Custom message payload for an album; only img may be null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class ZonePhotoAlbumMessage(val albumId: String, val albumName: String, val userId: String, val img: String?) :
    BaseCustomeMessage("bussiness_zone_photo_album")
