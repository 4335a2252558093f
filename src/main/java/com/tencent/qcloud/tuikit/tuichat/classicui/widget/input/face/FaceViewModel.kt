/*
 * Wraps the custom-face (sticker) requests (add, image add, delete, detail, paged list, modify)
 * and reports each outcome to the UI through LiveData. Most calls go through the `retrofit`
 * builder: `setApi` supplies the request, and `onSuccess` or `onFail` sets the matching LiveData.
 * A text add also refreshes the `FaceManager` cache. An image add first uploads the file on the IO
 * dispatcher, then posts the add request with the returned URL, and publishes the result from the
 * main dispatcher.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.IOException

class FaceViewModel : ViewModel() {

    /**
     * Both add methods share this flag, so an observer cannot tell a text add from an image add.
     */
    val addLV = MutableLiveData<Boolean>()

    val deleteLV = MutableLiveData<Boolean>()

    val modifyLV = MutableLiveData<Boolean>()

    //是否成功, 当前页码, 表情列表
    val faceListLV: MutableLiveData<Triple<Boolean, Int, PageDataResult<CustomeFace>?>> = MutableLiveData()

    /**
     * Holds the success flag and the face detail; on failure the detail is null.
     */
    val faceDetailLV = MutableLiveData<Pair<Boolean, CustomeFace?>>()

    /**
     * 添加自定义表情
     * @param content 内容
     * @param ucType 类型
     */
    fun addCustomeFace(content: String, ucType: String) {
        retrofit {
            setApi(Net.create(NetApi::class.java).addCustomeFace(
                mapOf(
                    "content" to content,
                    "ucType" to ucType
                )
            ))
            onSuccess {
                //添加实时刷新表情缓存数据
                FaceManager.getInstance().modifyFaceData(content, true, if (ucType=="MSG") 2 else 1)
                addLV.value = true
            }
            onFail { msg, code ->
                addLV.value = false
            }
        }
    }

    /**
     * 添加自定义表情
     * @param path 本地图片路径
     */
    fun addImageCustomeFace(path: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // Both the upload and the synchronous `execute()` block, so they run on IO while the
            // caller waits on Main.
            val result = async(Dispatchers.IO) {
                try {
                val dataList = FileUploadUtil.uploadFiles(listOf(path))
                // If the upload returns no entries, the result is null, which counts as a failure
                // with no toast.
                if (dataList.isNullOrEmpty() ){
                    return@async null
                }else {
                    val imageUrl: String = dataList[0]?.url ?: ""
                   // Only the first uploaded file's URL is used.
                   return@async Net.create(NetApi::class.java).addCustomeFace(mapOf("content" to imageUrl, "ucType" to "FACE")).execute()
                }
                } catch (e: IOException) {
                    null
                }
            }.await()
            // Success needs three things: a response, an HTTP 2xx status, and a body code equal to
            // `NetCode.ERROR_CODE_OK`. For example, a 200 response carrying a different code still
            // fails.
            val success = result != null && result.isSuccessful && result.body()?.code == NetCode.ERROR_CODE_OK
            if (!success) {
                val msg = result?.body()?.msg
                // A toast appears only when the server sent a non-empty message.
                if (!msg.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(msg)
                }
            }
            // Setting `value` is allowed here because the coroutine resumes on the main
            // dispatcher.
            addLV.value = success
        }
    }

    /**
     * 删除自定义表情
     */
    fun deleteCustomeFace(ids: List<String>) {
        retrofit {
            // The ids are sent as given, even when the list is empty.
            setApi(Net.create(NetApi::class.java).deleteCustomeFace(ids))
            onSuccess {
                deleteLV.value = true
            }
            onFail { msg, code ->
                deleteLV.value = false
            }
        }
    }

    /**
     * 查看表情详情
     */
    fun getCustomeFaceDetail(id: String) {
        retrofit {
            setApi(Net.create(NetApi::class.java).getCustomeFaceDetail(id))
            onSuccess {
                faceDetailLV.value = Pair(true, it.data)
            }
            onFail { msg, code ->
                faceDetailLV.value = Pair(false, null)
            }
        }
    }

    /**
     * 查看表情列表
     */
    fun getCustomeFaceList(pageSize: Int, pageNum: Int, ucType: String) {
        retrofit {
            setApi(Net.create(NetApi::class.java).getCustomeFaceList(mapOf("ucType" to ucType, "pageNum" to pageNum, "pageSize" to pageSize)))
            onSuccess {
                // The requested page number travels with the result, so the observer knows which
                // page the data belongs to, even on failure.
                faceListLV.value = Triple(true, pageNum, it)
            }
            onFail { msg, code ->
                faceListLV.value = Triple(false, pageNum, null)
            }
        }
    }

    /**
     * 修改自定义表情
     * @param content 内容
     * @param id 自定义表情id
     */
    fun modifyCustomeFace(content: String, id: String) {
        retrofit {
            setApi(Net.create(NetApi::class.java).modifyCustomeFace(mapOf("content" to content, "id" to id)))
            onSuccess {
                modifyLV.value = true
            }
            onFail { msg, code ->
                modifyLV.value = false
            }
        }
    }


}
