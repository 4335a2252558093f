/*
 * Submits return shipment details for an id, first uploading any express images and sending their
 * URLs instead of the local paths. It returns null when the upload fails, otherwise the Retrofit
 * response from a blocking execute call.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.utils.ImMallApi
import retrofit2.Response

suspend fun submitOrderReturnGoodsRequest(
    expressImages:List<String>?,
    id:Long,
    postId:String,
    companyCode:String,
    companyName:String
): Response<BaseResult<Any>>? {
    val map = HashMap<String,Any>()
    // A null or empty image list skips the upload and omits the expressImages key.
    if(expressImages!=null && expressImages.isNotEmpty()){
        // Upload the images first; give up unless every image got uploaded
        val array = FileUploadUtil.uploadFiles(expressImages)
        // If 3 images yield 2 results, the sizes differ and nothing is submitted.
        if(array==null || array.isEmpty() || array.size!=expressImages.size){
            return null
        }
        val arrL = ArrayList<String>()
        array.forEach {
            // A null result or URL becomes an empty string, so the list keeps one entry per image
            // in the same order.
            val url = it?.url ?:""
            arrL.add(url)
        }
        map["expressImages"] = arrL
    }
    map["id"] = id
    map["postId"] = postId
    map["companyCode"] = companyCode
    map["companyName"] = companyName
    // An IOException from execute is not caught here and reaches the caller.
    return Net.create(ImMallApi::class.java).submitOrderReturnGoods(map).execute()
}
