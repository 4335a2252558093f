/*
 * Uploads picked local media files one at a time, then registers all the uploaded URLs in one
 * folder with a single batch request.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.isImage
import com.tencent.qcloud.tuicore.util.isVideo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import retrofit2.Response

suspend fun uploadLocalMediaToFolder(localMedias: List<LocalMedia?>, folderId: String): Response<BaseResult<Any>>? {
    val mediaMaps = localMedias.mapNotNull {
        val media = it ?: return@mapNotNull null
        val filePath = media.realPath
        // Each non-null item uploads its realPath separately. An empty upload result or a null or
        // empty first URL skips that item.
        val uploadFiles = FileUploadUtil.uploadFiles(mutableListOf(filePath)).takeIf { list -> list.isNotEmpty() } ?: return@mapNotNull null
        val url = uploadFiles[0]?.url
        if (url.isNullOrEmpty()) return@mapNotNull null
        // The type codes, 2 for image, 3 for video and 4 otherwise, are the same codes that
        // collectToBean reads.
        mutableMapOf("content" to url, "type" to when {
            media.isImage -> 2
            media.isVideo -> 3
            else -> 4
        }, "collectFolderId" to folderId)
    }
    // No request is made and null is returned when nothing was uploaded, for example when the list
    // is empty or every upload failed.
    return if (mediaMaps.isNotEmpty()) Net.create(NetApi::class.java).addBatchToCollectFolder(mediaMaps).execute() else null
}
