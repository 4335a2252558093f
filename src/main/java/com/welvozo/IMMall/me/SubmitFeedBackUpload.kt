/*
 * Submits feedback text with optional images, uploading the images first and sending their URLs in
 * one blocking call. Returns the response, or null when the uploads come back short or anything
 * throws.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UploadData
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi
import retrofit2.Response

suspend fun submitFeedBackUpload(imagePaths: List<String>?, content: String): Response<BaseResult<Any>>? {
    try {
        val param = hashMapOf<String, Any>()

        // A null or empty list skips uploading, and the images key is then left out of the
        // request.
        if (imagePaths != null && imagePaths.isNotEmpty()) {
            val uploadFiles = FileUploadUtil.uploadFiles(imagePaths)
            // Abort when not every image could be uploaded
            if (uploadFiles.size != imagePaths.size) {
                return null
            }
            // A null upload entry becomes an empty string, so the list keeps one entry per upload
            // result.
            val imgIds = mutableListOf<String>().apply {
                uploadFiles.forEach { data: UploadData? ->
                    add(data?.url ?: "")
                }
            }
            param["images"] = imgIds
        }
        param["details"] = content
        // execute() is Retrofit's synchronous call, so this blocks the calling thread until the
        // server answers.
        return Net.create(ImMallApi::class.java).submitFeedback(param).execute()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
