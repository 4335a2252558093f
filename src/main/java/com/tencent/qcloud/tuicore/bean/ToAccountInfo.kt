/*
 * Gson fills this from the Tag_Profile_IM_Image, Tag_Profile_IM_Nick and To_Account JSON keys, and
 * Serializable lets it be passed whole.
 */
package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ToAccountInfo(
    @SerializedName("Tag_Profile_IM_Image") val tag_Profile_IM_Image: String,
    @SerializedName("Tag_Profile_IM_Nick") val tag_Profile_IM_Nick: String,
    @SerializedName("To_Account") val to_Account: String,
) : Serializable {
    // Java-getter forms some screens call.
    @JvmName("tag_Profile_IM_ImageOf") fun getTag_Profile_IM_Image() = tag_Profile_IM_Image
    /**
     * JvmName renames these functions so they don't clash on the JVM with the getters the
     * properties already generate.
     */
    @JvmName("tag_Profile_IM_NickOf") fun getTag_Profile_IM_Nick() = tag_Profile_IM_Nick
}
