/*
 * Card custom message holding a user id, image URL and nickname, with businessID fixed to
 * "bussiness_card".
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class CardMessage(userId: String, imgUrl: String, nickName: String): BaseCustomeMessage(businessID = "bussiness_card") {
    //用户id
    val userId: String = userId

    //图片地址
    val imgUrl: String = imgUrl

    //昵称
    val nickName: String = nickName

}
