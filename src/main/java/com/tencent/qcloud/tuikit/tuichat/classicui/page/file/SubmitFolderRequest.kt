/*
 * Uploads the image files, then the video files, through FileUploadUtil.uploadFiles. It puts the
 * returned URLs into a parameter map along with the name, the description, an optional id and
 * optional location fields. With no folderId it calls createFolder, otherwise modifyFolder, and
 * runs the call with execute. Any exception, or an upload whose result count differs from its path
 * count, makes it return null.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import retrofit2.Response

/**
 *  Description:上传图片/视频后创建或修改文件夹，失败时返回 null
 *
 */
suspend fun SubmitFolderRequest(
    imagePaths: MutableList<String>?,
    videoPaths: MutableList<String>?,
    folderId: Long?,
    description: String,
    name: String,
    curLocation: MapLocation?,
): Response<BaseResult<Any>>? {
    // This stays null unless execute returns, so a thrown exception ends in a null return.
    var result: Response<BaseResult<Any>>? = null
    try {
        val parameters = mutableMapOf<String, Any?>()
        if (!imagePaths.isNullOrEmpty()) {
            val uploadResult = FileUploadUtil.uploadFiles(imagePaths)
            // A count mismatch aborts before any request is sent. Null entries in a full-length
            // result are only skipped.
            if (uploadResult.size != imagePaths.size) {
                return null
            }
            val urls = mutableListOf<String?>()
            uploadResult.forEach {
                if (it != null) {
                    urls.add(it.url)
                }
            }
            parameters["imageUrl"] = urls
        }
        if (!videoPaths.isNullOrEmpty()) {
            val uploadResult = FileUploadUtil.uploadFiles(videoPaths)
            if (uploadResult.size != videoPaths.size) {
                return null
            }
            val urls = mutableListOf<String?>()
            uploadResult.forEach {
                if (it != null) {
                    urls.add(it.url)
                }
            }
            parameters["videoUrl"] = urls
        }
        if (folderId != null) {
            parameters["id"] = folderId
        }
        parameters["description"] = description
        parameters["name"] = name

        if (curLocation != null) {
            parameters["lat"] = curLocation.latitude
            parameters["lng"] = curLocation.longitude
            // The three name parts are joined without separators only when provinceName, cityName
            // and adName are all non-empty, e.g. "A", "B", "C" gives "ABC". Otherwise address is
            // used.
            parameters["uploadAddress"] =
                if (!curLocation.provinceName.isNullOrEmpty() && !curLocation.cityName.isNullOrEmpty()
                    && !curLocation.adName.isNullOrEmpty()
                ) {
                    curLocation.provinceName + curLocation.cityName + curLocation.adName
                } else {
                    curLocation.address
                }
            parameters["uploadAreaAddress"] = curLocation.subAddress
        }

        val api = Net.create(NetApi::class.java)
        val request = if (folderId == null) {
            api.createFolder(parameters)
        } else {
            api.modifyFolder(parameters)
        }
        result = request.execute()
    } catch (e: Exception) {
    }
    return result
}
