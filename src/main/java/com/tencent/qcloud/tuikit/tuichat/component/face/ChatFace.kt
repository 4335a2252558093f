package com.tencent.qcloud.tuikit.tuichat.component.face

import java.io.Serializable

/**
 * One face: an emoji character, a collected sticker image URL or a quick phrase, as faceKey,
 * with the group it belongs to.
 */
class ChatFace : Serializable {
    var faceKey: String = ""
    @Transient
    var faceGroup: FaceGroup? = null
}
