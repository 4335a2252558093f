package com.tencent.qcloud.tuicore.bean

import java.io.Serializable

/**
 * This class is Serializable, so each field must stay serializable to travel in a Bundle.
 */
data class ToAccountInfo(
    val Tag_Profile_IM_Image: String,
    val Tag_Profile_IM_Nick: String,
    val To_Account: String,
) : Serializable
