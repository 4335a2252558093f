/*
 * Submits an order refund application. Any images are uploaded first, then their URLs and the
 * other fields go into one parameter map, and the refund call runs synchronously inside this
 * suspend function.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi
import retrofit2.Response

suspend fun ApplyOrderRefundRequest(
    refundImages: List<String>?,
    refundRemark: String?,
    orderNo: String,
    refundReasonId: String,
    refundType: Int
): Response<BaseResult<Any>>? {
    val params: HashMap<String, Any> = HashMap<String, Any>()
    if (refundImages != null && refundImages.isNotEmpty()) {
        val upFiles = FileUploadUtil.uploadFiles(refundImages)
        // Abort when not every image could be uploaded
        if (upFiles.size != refundImages.size) {
            return null
        }
        val uploadRecords = ArrayList<String>()
        for (uploadRecord in upFiles) {
            // A record that is null or has no url adds an empty string, so the list keeps one
            // entry per uploaded image.
            uploadRecords.add(uploadRecord?.url ?: "")
        }
        params["refundImages"] = uploadRecords
    }
    if (!refundRemark.isNullOrEmpty()) {
        params["refundRemark"] = refundRemark
    }
    params["orderNo"] = orderNo
    params["refundReason"] = refundReasonId
    params["refundType"] = refundType
    // execute() blocks the calling thread until the response arrives.
    return Net.create(ImMallApi::class.java).applyOrderRefund(params).execute()
}
