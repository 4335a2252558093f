/*
 * Provides a ViewModel that reports upload outcomes through one LiveData holding a success flag
 * and a list. A single file goes through the callback-based retrofit helper. Several files run
 * FileUploadUtil on the IO dispatcher and publish the result on Main. Both methods write the same
 * uploadLV, so observers see the latest outcome without knowing which call produced it.
 */
package com.tencent.qcloud.tuicore.util.net.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UploadData
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import com.tencent.qcloud.tuicore.util.net.retrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class FileViewModel : ViewModel() {

    /**
     * The flag is false only when a single upload fails. Batch uploads always report true.
     */
    val uploadLV = MutableLiveData<Pair<Boolean, List<UploadData>?>>()
    fun uploadFile(path: String) {
        val file = File(path)
        // A missing path only shows a toast. No value is posted, so observers get nothing.
        if (!file.isFile || !file.exists()) {
            ToastUtil.toastShortMessage("文件不存在")
            return
        }
        retrofit<BaseResult<UploadData>> {
            val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            setApi(Net.create(CoreNetApi::class.java).uploadFile(body))
            // The single response's data is wrapped in a one-element list to match the batch
            // shape.
            onSuccess { resp ->
                uploadLV.value = true to listOf(resp.data)
            }
            onFail { _, _ ->
                uploadLV.value = false to null
            }
        }
    }

    fun uploadFiles(paths: List<String>) {
        viewModelScope.launch(Dispatchers.Main) {
            // The blocking uploads stay off the main thread, and the await resumes on Main before
            // the LiveData is set.
            val files = viewModelScope.async(Dispatchers.IO) {
                FileUploadUtil.uploadFiles(paths)
            }.await()
            // The result is reported as true even when every path failed and files is empty.
            uploadLV.value = true to files
        }
    }
}
