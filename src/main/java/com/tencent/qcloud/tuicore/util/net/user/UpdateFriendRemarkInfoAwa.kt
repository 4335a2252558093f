package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import retrofit2.Response

/**
 * 更新好友备注信息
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
internal suspend fun updateFriendRemarkInfoAwa(
    files: List<String>?,
    addSource: String?,
    addWording: String?,
    groupName: List<String>?,
    mobile: String?,
    remark: String?,
    toUserId: String?,
    userId: String?,
): Response<BaseResult<Any>>? {
    val param = HashMap<String, Any?>()
    // Files are optional. With none, the request is sent without a files key.
    if (!files.isNullOrEmpty()) {
        val uploadList = FileUploadUtil.uploadFiles(files)
        // A count mismatch returns null and sends no request.
        if(uploadList.size != files.size) {
            return null
        }
        val imageList = uploadList.mapTo(mutableListOf()) { upload -> upload?.url ?: "" }
        param.put("files", imageList)
    }

    // Null text fields become empty strings, so these keys are always present. groupName, toUserId
    // and userId may still be null.
    param["addSource"] = addSource ?: ""
    param["addWording"] = addWording ?: ""
    param["groupName"] = groupName
    param["mobile"] = mobile ?: ""
    param["remark"] = remark ?: ""
    param["toUserId"] = toUserId
    param["userId"] = userId
    return Net.create(UserApi::class.java).updateFriendRemarkInfo(param).execute()
}
