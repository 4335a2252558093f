/*
 * Uploads any attached files, then sends a remark update holding only the fields that were given,
 * runs updateUserRemarkInfo with execute and returns its response.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import retrofit2.Response

/**
 * 更新用户备注信息，空字段不提交
 * @param files 文件路径列表
 * @param addSource 添加来源
 * @param addWording 添加附言
 * @param groupName 标签列表
 * @param mobile 手机号
 * @param remark 备注昵称
 * @param toUserId 目标id
 * @param userId 用户id
 * @return 接口响应；文件上传数量不符时返回 null
 */
internal suspend fun updateUserRemarkInfoAwa(
    files: List<String>?,
    addSource: String?,
    addWording: String?,
    groupName: List<String>?,
    mobile: String?,
    remark: String?,
    toUserId: String?,
    userId: String?
): Response<BaseResult<Any>>? {
    val param = HashMap<String, Any?>()
    if (!files.isNullOrEmpty()) {
        val uploadList = FileUploadUtil.uploadFiles(files)
        // If fewer or more uploads come back than paths, nothing is sent and null is returned.
        if(uploadList.size != files.size) {
            return null
        }
        // A null upload result becomes an empty string, so the list keeps one entry per path.
        val imageList = uploadList.mapTo(mutableListOf()) { upload -> upload?.url ?: "" }
        param.put("files", imageList)
    }
    // Null or empty values are left out of the map rather than sent blank.
    if (!addSource.isNullOrEmpty()) {
        param["addSource"] = addSource
    }

    if (!addWording.isNullOrEmpty()) {
        param["addWording"] = addWording
    }

    if (!groupName.isNullOrEmpty()) {
        param["groupName"] = groupName
    }

    if (!mobile.isNullOrEmpty()) {
        param["mobile"] = mobile
    }

    if (!remark.isNullOrEmpty()) {
        param["remark"] = remark
    }

    // Both ids are always put, even when null, and toUserId is sent under the key targetUserId.
    param["targetUserId"] = toUserId
    param["userId"] = userId

    return Net.create(UserApi::class.java).updateUserRemarkInfo(param).execute()
}
