/*
 * Uploads the supplier's images and then submits their URLs, together with the shop and owner
 * details, to applySupplierRegister in a blocking call. It returns the raw Response, or null when
 * the upload result is not the same length as the input.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi
import retrofit2.Response

suspend fun uploadSupplierRegistration(
    picPath: List<String>,
    address: String,
    fanwei: String,
    ownerName: String,
    idcard: String,
    phone: String,
    storeName: String,
    smsCode: String
): Response<BaseResult<Any>>? {
    val fileList = FileUploadUtil.uploadFiles(picPath)
    // If the upload returns a list of a different length from picPath, the function returns null
    // and nothing is submitted.
    if (fileList.size != picPath.size) {
        return null
    }
    val urls = arrayListOf<String>()
    fileList.forEach{
        // A null entry or a missing URL becomes an empty string, so each URL keeps its position in
        // the list.
        val url = it?.url ?: ""
        urls.add(url)
    }
    // URLs are matched by position. picPath needs at least three entries, in the order ID front,
    // ID back, business license.
    return Net.create(ImMallApi::class.java).applySupplierRegister(mapOf(
        "address" to address,
        "businessScope" to fanwei,
        "directorName" to ownerName,
        "idCard" to idcard,
        "idImageBack" to urls[1],
        "idImageFront" to urls[0],
        "license" to urls[2],
        "mobile" to phone,
        "shopName" to storeName,
        "smsCode" to smsCode
    )).execute()
}
