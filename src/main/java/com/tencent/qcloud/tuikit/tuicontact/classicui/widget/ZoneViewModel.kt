/*
 * Backs the zone album and photo screens. It makes server calls and publishes each result through
 * its own MutableLiveData, which the screens observe. Most methods build a parameter map and hand
 * a ZoneNetApi call to the retrofit(this) block. Their onSuccess and onFail callbacks then write a
 * flag, the echoed request data or the response payload. The two media-adding methods instead
 * upload local files on Dispatchers.IO, send the resulting URLs with a blocking execute(), and
 * return to Main to post the result. Methods share only these LiveData fields, so a newer result
 * simply overwrites the previous value.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.isImage
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneCategory
import com.tencent.qcloud.tuikit.tuicontact.bean.ZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhoto
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePrivate
import com.tencent.qcloud.tuikit.tuicontact.bean.ZoneRes
import com.tencent.qcloud.tuikit.tuicontact.util.ZoneNetApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ZoneViewModel : ViewModel() {
    /**
     * Holds (succeeded, requested pageNum, page data). The page number is echoed on failure too,
     * so the observer knows which page the null belongs to.
     */
    val albumListLV: MutableLiveData<Triple<Boolean, Int, PageDataResult<ZoneAlbum>?>> = MutableLiveData()
    fun getZoneAlbumList(
        pageNum: Int,
        pageSize: Int) {
         retrofit(this) {
            // The map literal is inferred as Map<String, Int>, and the unchecked cast widens it to
            // the Map<String, Any> the API method takes.
            setApi(Net.create(ZoneNetApi::class.java).getZoneAlbumList(mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize
            ) as Map<String, Any>
            ))
            onSuccess { albumListLV.value = Triple(true, pageNum, it) }
             onFail { msg, code -> albumListLV.value = Triple(false, pageNum, null) }
         }
    }
    val createZoneAlbumLV: MutableLiveData<Boolean> = MutableLiveData()
    //创建相册
    fun createZoneAlbum(name: String){
        retrofit(this){
            setApi(Net.create(ZoneNetApi::class.java).createZoneAlbum(mapOf("name" to name) as Map<String, Any>
            ))
            // Only true or false is published; nothing from the response body is kept.
            onSuccess { createZoneAlbumLV.value = true }
            onFail { msg, code -> createZoneAlbumLV.value = false }
        }
    }
    /**
     * Carries the album that was passed in along with the flag, so the observer can remove that
     * exact item without looking it up.
     */
    val deleteZoneAlbumLV: MutableLiveData<Pair<Boolean, ZoneAlbum>> = MutableLiveData()
    //删除相册
    fun deleteZoneAlbum(item: ZoneAlbum){
        retrofit(this) {
            setApi(Net.create(ZoneNetApi::class.java).deleteZoneAlbum(item.id.toString()))
            onSuccess { deleteZoneAlbumLV.value = Pair(true,item) }
            onFail { msg, code -> deleteZoneAlbumLV.value = Pair(false, item) }
        }
    }

    /**
     * Same Triple shape as albumListLV: flag, requested page, and page data or null.
     */
    val photoListLV: MutableLiveData<Triple<Boolean, Int, PageDataResult<ZonePhoto>?>> = MutableLiveData()
    fun getPhotoList(categoryId: Long, pageNum: Int,pageSize: Int, userId: String?) {
        retrofit(this) {
            val params = mutableMapOf<String, Any>(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "categoryId" to categoryId
            )
            // With a non-empty userId, the id is added and the user-specific endpoint is chosen.
            // With a null userId, only paging and categoryId go to getPhotoList.
            if(!userId.isNullOrEmpty()){
                params["userId"] = userId
            }
            val api = Net.create(ZoneNetApi::class.java)
            setApi(if(userId.isNullOrEmpty()) api.getPhotoList(params as Map<String, Any>) else api.getUserPhotoList(params as Map<String, Any>))
            onSuccess { photoListLV.value = Triple(true, pageNum, it) }
            onFail { msg, code -> photoListLV.value = Triple(false, pageNum, null) }
        }
    }

    val getZonePhotoPicListLV: MutableLiveData<Triple<Boolean, Int, PageDataResult<ZonePhotoMedia>?>> = MutableLiveData()
    fun getZonePhotoPicList(pageNum: Int,pageSize: Int,albumId: Long,userId: String?) {
        retrofit(this) {
            val params = mutableMapOf<String, Any>(
                "albumId" to albumId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
            // Same split as getPhotoList: userId both adds the parameter and selects
            // getUserZonePhotoPicList instead of getZonePhotoPicList.
            if(!userId.isNullOrEmpty()){
                params["userId"] = userId
            }
            val api = Net.create(ZoneNetApi::class.java)
            setApi(if(userId.isNullOrEmpty()) api.getZonePhotoPicList(params as Map<String, Any>) else api.getUserZonePhotoPicList(params as Map<String, Any>))
            onSuccess { getZonePhotoPicListLV.value = Triple(true, pageNum, it) }
            onFail { msg, code -> getZonePhotoPicListLV.value = Triple(false, pageNum, null) }
        }
    }

    val addZonePhotoLV: MutableLiveData<Boolean> = MutableLiveData()
    //创建相册
    fun addZonePhoto(categoryId: Long, introduce: String?, name: String) {
        retrofit(this) {
            // Typed as Any? for the optional field. Introduce is only put when non-empty, so the
            // cast to Map<String, Any> only ever sees non-null values.
            val params = mutableMapOf<String, Any?>(
                "categoryId" to categoryId,
                "name" to name
            )
            if(!introduce.isNullOrEmpty()){
                params["introduce"] = introduce
            }
            setApi(Net.create(ZoneNetApi::class.java).addZonePhoto(params as Map<String, Any>))
            onSuccess { addZonePhotoLV.value = true }
            onFail { msg, code -> addZonePhotoLV.value = false }
        }
    }

    /**
     * 多个添加到相册
     */
    fun addMediaToPhotos(albumId: Long,localMedias: List<LocalMedia>) {
        // Launched on Main so that the LiveData write after await happens on the main thread. The
        // uploads and the blocking request run inside the IO async.
        viewModelScope.launch(Dispatchers.Main){
            val deferred = viewModelScope.async(Dispatchers.IO){
                try {
                    val photoAddDtoList = ArrayList<ZoneRes>()
                    localMedias.forEach {
                        // Items without a realPath are skipped, so the request can hold fewer
                        // entries than localMedias.
                        if (it == null || it.realPath.isNullOrEmpty()) {
                            return@forEach  // 仅跳过当前项
                        }
                        val files = FileUploadUtil.uploadFiles(listOf(it.realPath))
                        // One empty upload result returns null from the whole async. Items already
                        // uploaded are dropped, no add request is sent, and failure is reported
                        // below.
                        if (files.isNullOrEmpty()) return@async null
                        // 安全获取第一个
                        val img = files[0]?.url ?: ""
                        // Type is 1 for images and 2 otherwise. For example, an image followed by
                        // a video yields two entries with types 1 and 2, both with the same
                        // albumId.
                        photoAddDtoList.add(
                            ZoneRes(
                                albumId,
                                img,
                                if(!isImage(it)){2} else {1}
                            )
                        )
                    }
                    val params = mapOf<String, Any>(
                        "photoAddDtoList" to photoAddDtoList
                    )
                    // execute() blocks, which is why it runs in the IO coroutine. Its Response, or
                    // null from the catch, becomes the async result.
                    Net.create(ZoneNetApi::class.java).addMediaToPhotos(params)
                        .execute()
                }catch (e: Exception){
                    e.printStackTrace()
                    null
                }
            }
            val response = deferred.await()
            // Success needs both an HTTP 2xx response and a body code equal to
            // NetCode.ERROR_CODE_OK. A null response from an upload failure or exception counts as
            // failure.
            val success = response?.isSuccessful == true && response.body()?.code == NetCode.ERROR_CODE_OK
            if (!success) {
                ToastUtil.toastShortMessage(response?.body()?.msg)
            }
            // Posts to the same addMediaToPhotoLV as the single-file method, so one observer
            // handles both paths.
            addMediaToPhotoLV.value = success
        }
    }

    val addMediaToPhotoLV: MutableLiveData<Boolean> = MutableLiveData()
    //添加单个文件
    fun addMediaToPhoto(albumId: Long, localMedia: LocalMedia) {
        viewModelScope.launch(Dispatchers.Main){
            val deferred = viewModelScope.async(Dispatchers.IO){
                try {
                    // Uploads a single file. Its URL, albumId and type (1 for image, 2 otherwise)
                    // are sent as one flat map rather than a list.
                    val files = FileUploadUtil.uploadFiles(listOf(localMedia.realPath))
                    // An empty upload result skips the request entirely and is reported as
                    // failure.
                    if (files.isNullOrEmpty()) return@async null
                    // 安全获取第一个
                    val img = files[0]?.url ?: ""
                    val params = hashMapOf<String, Any>(
                        "albumId" to albumId,
                        "img" to img,
                        "type" to if(!isImage(localMedia)){2} else {1}
                    )
                    Net.create(ZoneNetApi::class.java).addMediaToPhoto(params).execute()
                }catch (e: Exception){
                    e.printStackTrace()
                    null
                }
            }
            val response = deferred.await()
            val success = response?.isSuccessful == true && response.body()?.code == NetCode.ERROR_CODE_OK
            if (!success) {
                ToastUtil.toastShortMessage(response?.body()?.msg)
            }
            addMediaToPhotoLV.value = success
        }
    }

    /**
     * The flag is paired with the ZonePhoto that was passed in, so the observer can identify the
     * item without a lookup.
     */
    val deleteZonePhotoLV: MutableLiveData<Pair<Boolean,ZonePhoto>> = MutableLiveData()
    fun deleteZonePhoto(item: ZonePhoto) {
        retrofit(this) {
            setApi(Net.create(ZoneNetApi::class.java).deleteZonePhoto(item.id))
            onSuccess { deleteZonePhotoLV.value = Pair(true,item) }
            onFail { msg, code -> deleteZonePhotoLV.value = Pair(false,item) }
        }
    }

    /**
     * Echoes localPosition rather than the server id, so the observer acts on the caller's own
     * list position.
     */
    val deleteMediaLV: MutableLiveData<Pair<Boolean,Int>> = MutableLiveData()
    fun deleteMedia(id: Long, localPosition: Int) {
        retrofit(this) {
            setApi(Net.create(ZoneNetApi::class.java).deleteMedia(id))
            onSuccess { deleteMediaLV.value = Pair(true,localPosition) }
            onFail { msg, code -> deleteMediaLV.value = Pair(false,localPosition) }
        }
    }

    //设置私密空间
    val setZonePrivateLV: MutableLiveData<Boolean> = MutableLiveData()
    fun setZonePrivate(
        privateAnswer: String,
        userId: String,
        privateQuestion: String
    ){
        retrofit(this) {
            // Sends the question and answer for the given user; only the success flag is
            // published.
            setApi(Net.create(ZoneNetApi::class.java).setZonePrivate(mapOf(
                "privateAnswer" to privateAnswer,
                "userId" to userId,
                "privateQuestion" to privateQuestion
            ) as Map<String, Any>
            ))
            onSuccess { setZonePrivateLV.value = true }
            onFail { msg, code -> setZonePrivateLV.value = false }
        }
    }

    //获取私密空间
    val getZonePrivateLV: MutableLiveData<ZonePrivate?> = MutableLiveData()
    fun getZonePrivate() {
        retrofit(this) {
            setApi(Net.create(ZoneNetApi::class.java).getZonePrivate())
            // Publishes the payload's data field. Failure posts null, the same value a missing
            // data field would give.
            onSuccess { getZonePrivateLV.value = it.data }
            onFail { msg, code -> getZonePrivateLV.value = null }
        }
    }

    //核验私密空间答案
    val checkZoneAnswerLV: MutableLiveData<Boolean> = MutableLiveData()
    fun checkUserPrivateAnswer(
        userId: String,
        privateAnswer: String
    ){
        retrofit(this) {
            // The result reflects only whether the call succeeded; no field of the response is
            // read.
            setApi(Net.create(ZoneNetApi::class.java).checkUserPrivateAnswer(mapOf(
                "userId" to userId,
                "privateAnswer" to privateAnswer
            ) as Map<String, Any>
            ))
            onSuccess { checkZoneAnswerLV.value = true }
            onFail { msg, code -> checkZoneAnswerLV.value = false }
        }
    }

    //分享相册
    val shareZoneCategoryLV: MutableLiveData<ShareZoneCategory?> = MutableLiveData()
    fun shareZoneCategory(categoryId: Long) {
        retrofit(this) {
            // The numeric categoryId is converted to a string for the API call.
            setApi(Net.create(ZoneNetApi::class.java).shareZoneCategory(categoryId.toString()))
            onSuccess { shareZoneCategoryLV.value = it.data }
            onFail { msg, code -> shareZoneCategoryLV.value = null }
        }
    }

    //分享相册
    val shareZoneAlbumLV: MutableLiveData<ShareZoneAlbum?> = MutableLiveData()
    fun shareZoneAlbum(id: String) {
        retrofit(this) {
            // Same pattern as shareZoneCategory, but the id arrives already as a string and a
            // ShareZoneAlbum is published.
            setApi(Net.create(ZoneNetApi::class.java).shareZoneAlbum(id))
            onSuccess { shareZoneAlbumLV.value = it.data }
            onFail { msg, code -> shareZoneAlbumLV.value = null }
        }
    }

    // Java-getter forms the screens call.
    @JvmName("addMediaToPhotoLVOf") fun getAddMediaToPhotoLV() = addMediaToPhotoLV
    @JvmName("getZonePhotoPicListLVOf") fun getGetZonePhotoPicListLV() = getZonePhotoPicListLV
    @JvmName("deleteMediaLVOf") fun getDeleteMediaLV() = deleteMediaLV
}
