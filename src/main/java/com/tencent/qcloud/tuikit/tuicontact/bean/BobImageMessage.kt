/*
 * Gson model of an image message holding a format code, a UUID and its image entries.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import com.google.gson.annotations.SerializedName

class BobImageMessage(
    @SerializedName("ImageFormat") val formatType: Int,
    imageArray: List<ImageInfoArray>,
    @SerializedName("UUID") val imageUUID: String
) {
    /**
     * Copied into a mutable list so that entries can be changed later.
     */
    @SerializedName("ImageInfoArray") val imageInfoArray: MutableList<ImageInfoArray> = imageArray.toMutableList()
}
