/*
 * Serializable voice-clip data; only localPath is var, so it can change after construction.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import java.io.Serializable

data class SoundMessage(
    val duration: Int,
    val soundUrl: String?,
    var localPath: String?,
) : Serializable {

}
