/*
 * Uploads a list of paths one after another with blocking Retrofit calls, so it runs on whatever
 * thread calls it. Each result is collected as UploadData in input order. Paths that look remote
 * skip the network entirely. Any failure for a path drops only that path, so the returned list can
 * be shorter than the input.
 */
package com.tencent.qcloud.tuicore.util.net.core

import com.tencent.qcloud.tuicore.bean.UploadData
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object FileUploadUtil {

    /**
     * Uploads the given local files one by one; paths that are already remote ("http...") are passed through.
     */
    fun uploadFiles(paths: List<String>): List<UploadData> {
        val files = mutableListOf<UploadData>()
        for (path in paths) {
            // Any prefix "http" matches, so "https" URLs also pass through unchanged.
            if (path.startsWith("http")) {
                files.add(UploadData("local", path))
                continue
            }
            try {
                val file = File(path)
                val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                // execute() blocks the calling thread until the server responds or throws.
                val response = Net.create(CoreNetApi::class.java).uploadFile(body).execute()
                if (!response.isSuccessful) {
                    continue
                }
                // Both an OK business code and non-null data are required. A 200 with an error
                // code is skipped.
                val isSuccess = response.body()?.code == NetCode.ERROR_CODE_OK && response.body()?.data != null
                if (isSuccess) {
                    response.body()?.data?.let { files.add(it) }
                }
            } catch (throwable: Exception) {
                // Catching per path lets the remaining paths still upload after one fails.
                throwable.printStackTrace()
            }
        }
        return files
    }
}
