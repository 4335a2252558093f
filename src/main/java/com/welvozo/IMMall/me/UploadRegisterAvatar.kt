/*
 * Uploads the avatar image and then submits its URL, the nickname and the password to
 * finishAppUserInfo in a blocking call. It returns the raw Response, or null when the upload
 * returns an empty list.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi
import retrofit2.Response

suspend fun uploadRegisterAvatar(imagePath: String, nickName: String, password: String): Response<BaseResult<Any>>? {
    val map = hashMapOf<String, Any>()
    val list = FileUploadUtil.uploadFiles(listOf(imagePath))
    if (list.isEmpty()) return null
    // If the first upload entry is null or has no URL, headImage is sent as an empty string and
    // the request still goes ahead.
    val url = list[0]?.url ?: ""
    map["headImage"] = url
    map["nickName"] = nickName
    map["password"] = password
    return Net.create(ImMallApi::class.java).finishAppUserInfo(map).execute()
}
