/*
 * Updates an order refund. Any refund images are uploaded first, and their URLs are sent along
 * with the remark, reason and type. The map goes to applyOrderRefundUpdate and runs through
 * execute, and the raw Response is returned to the caller.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi

import retrofit2.Response

// Returns null when not every refund image could be uploaded.
suspend fun modifyOrderRefundUpload(
    refundImages: List<String>?,
    refundRemark: String?,
    id: Long,
    refundReasonId: String?,
    refundType: Int
): Response<BaseResult<Any>>? {
    val map = HashMap<String, Any?>()
    if (!refundImages.isNullOrEmpty()) {
        val resultImages = FileUploadUtil.uploadFiles(refundImages)
        if (resultImages.size != refundImages.size) {
            return null
        }
        val imgList = ArrayList<String>()
        resultImages.forEach {
            // A null upload result or null URL becomes an empty string, so imgList keeps one entry
            // per refund image.
            imgList.add(it?.url ?: "")
        }
        map["refundImages"] = imgList

    }
    if (!refundRemark.isNullOrEmpty()) {
        map["refundRemark"] = refundRemark
    }
    map["id"] = id
    map["refundReason"] = refundReasonId
    map["refundType"] = refundType
    return Net.create(ImMallApi::class.java).applyOrderRefundUpdate(map).execute()
}
