package com.tencent.qcloud.tuikit.tuichat.bean

/*
*共享文件夹
*/
class BobFileMessage(folderId: String, imgUrl: String, folderName: String, address: String, userId: String) :
    BaseCustomeMessage(businessID = "folder_file") {
    //文件夹id
    val folderId: String = folderId

    //图片地址
    val imgUrl: String = imgUrl

    //文件夹名称
    val folderName: String = folderName

    //备注 地址
    val address: String = address

    //用户id
    val userId: String = userId
}
