package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import retrofit2.Response

/**
 * 上传文件后提交申诉
 * @param files 文件路径列表
 * @param appealExplain 申诉说明
 * @param isSender 为 true 时调用 sbSendComplaint，否则调用 sbReciveComplaint
 * @param userId isSender 为 true 时作为 targetId 提交，否则作为 userId 提交
 * @return 接口响应；文件为空或上传数量不符时返回 null
 */
internal suspend fun sbComplaintAwa(
    files: List<String>?,
    appealExplain: String?,
    isSender: Boolean,
    userId: String?,
): Response<BaseResult<Any>>? {
    val param = HashMap<String, Any?>()
    // Null or empty files return null before any upload, so a sent complaint always carries files.
    if (files.isNullOrEmpty()) return null
    val uploadList = FileUploadUtil.uploadFiles(files)
    if (uploadList.size != files.size) return null
    // A null upload entry becomes an empty url, which keeps positions aligned with files.
    val imageList = uploadList.mapTo(mutableListOf()) { upload -> upload?.url ?: "" }
    param.put("files", imageList)

    param.put("appealExplain", appealExplain)
    // Only one of targetId or userId is set, chosen by isSender.
    if (isSender) param["targetId"] = userId else param["userId"] = userId

    return Net.create(UserApi::class.java)
        .let {
            if (isSender) it.sbSendComplaint(param) else it.sbReciveComplaint(param)
        }
        .execute()
}
