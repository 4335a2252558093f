/*
 * Holds the category ID, owner ID and zone name of a shared category.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class ShareZoneCategory(
    val shareCategoryId: String,
    val shareUserId: String,
    val shareZoneName: String
)
