/*
 * Gson model of one image entry, with Java-style accessors over its fields.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import com.google.gson.annotations.SerializedName

data class ImageInfoArray(
    @SerializedName("Height") val imageHeight: Int,
    @SerializedName("Size") val imageSize: Long,
    @SerializedName("Type") val imageType: Int,
    @SerializedName("URL") var imageUrl: String,
    @SerializedName("Width") val imageWidth: Int
) {
    /**
     * These getters return the constructor values under shorter names.
     */
    val height: Int get() = imageHeight
    val size: Long get() = imageSize
    val width: Int get() = imageWidth
    fun getURL(): String = imageUrl
    /**
     * imageUrl is the only var, so this changes the entry in place.
     */
    fun setURL(url: String) { imageUrl = url }
}
