package com.tencent.qcloud.tuikit.tuichat.bean

/*
*邀请入圈的
*/
class BuinessGroupInviteMessage(circleId: String, circleName: String, userId: String, userName: String): BaseCustomeMessage(businessID = "circle_invite") {
    //圈id
    val circleId: String = circleId

    //圈名称
    val circleName: String = circleName

    //用户id
    val userId: String = userId

    //用户名称
    val userName: String = userName

}
