/*
 * Custom message carrying one face image URL, with businessID fixed to "bussiness_face".
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class BobImageFaceMessage(faceUrl: String) : BaseCustomeMessage(businessID = "bussiness_face") {
    val faceUrl: String = faceUrl
}
