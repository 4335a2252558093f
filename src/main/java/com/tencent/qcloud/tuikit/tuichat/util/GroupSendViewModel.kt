/*
 * Turns chat messages into JSON payloads and sends them to a list of recipients through the
 * server's groupSendToFriend endpoint. It also fetches group details and a coin figure, and
 * uploads a single image on its own. Each public method starts the work and reports back only
 * through one of the MutableLiveData fields, so callers observe those fields rather than reading
 * return values. The coroutine-based senders launch on the main dispatcher and run file uploads
 * and the blocking HTTP call inside an async block on the IO dispatcher. They then await that
 * result and publish it on the main thread, treating any exception inside the IO block as a failed
 * send.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tencent.qcloud.tuicore.bean.BobGroupDetail
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuichat.bean.BobIMFileMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BobSoundMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobFileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobImageFaceMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.MapLocationMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SoundMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuicontact.bean.BobCustomerMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.BobImageMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.BobTextMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.BobVideoMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.ImageInfoArray
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class GroupSendViewModel : ViewModel() {
    /**
     * Holds a success flag paired with the payload from getGroupSendCoin. On failure it receives
     * false with an empty string, so observers should check the flag before using the text.
     */
    val groupSendCoinLV = MutableLiveData<Pair<Boolean, String>>()
    /**
     * Both groupSendToFriend and sendVideoMessage write here, so an observer cannot tell from the
     * value alone which call finished.
     */
    val groupSendLV = MutableLiveData<Boolean>()
    /**
     * Receives the same object passed to sendMessage once its status field has been updated.
     */
    val groupSend2LV = MutableLiveData<TUIMessageBean>()

    /**
     * Set to null when the request fails, so observers must handle null as well as a detail
     * object.
     */
    val groupDetailLV = MutableLiveData<BobGroupDetail>()

    /**
     * Both retrofit callbacks write to groupDetailLV: one with the response's data, the other with
     * null; the failure's msg and code are ignored.
     */
    fun getGroupDetail(groupId: String) {
        retrofit {
            api = Net.create(IMNetApi::class.java).getGroupDetail(groupId)
            onSuccess {
                groupDetailLV.value = it.data
            }
            onFail { msg, code ->
                groupDetailLV.value = null
            }
        }
    }

    /**
     * Publishes true with the response's data on success, or false with an empty string on
     * failure.
     */
    fun getGroupSendCoin(num: Int) {
        retrofit {
            api = Net.create(IMNetApi::class.java).getGroupSendCoin(num)
            onSuccess {
                groupSendCoinLV.value = true to it.data
            }
            onFail { msg, code ->
                groupSendCoinLV.value = false to ""
            }
        }
    }

    /**
     * Sends content that is already serialized, as-is, with the recipients always under the
     * friendId key. Unlike sendMessage, nothing is uploaded.
     */
    fun groupSendToFriend(friendId: Array<String>, msgContent: String, msgType: String) {
        retrofit {
            api = Net.create(IMNetApi::class.java).groupSendToFriend(
                mapOf(
                    "friendId" to friendId,
                    "msgContent" to msgContent,
                    "msgType" to msgType
                )
            )
            onSuccess {
                groupSendLV.value = true
            }
            onFail { msg, code ->
                groupSendLV.value = false
            }
        }
    }

    /**
     * Serializes message according to its concrete subclass, uploading any local media first, and
     * sends it to friends. The if-else chain checks classes in order, so a bean matching an
     * earlier branch never reaches a later one.
     */
    fun sendMessage(message: TUIMessageBean, friends: Array<String>) {
        viewModelScope.launch(Dispatchers.Main) {
            // Uploads and execute() block, so they run here on the IO dispatcher. The outer
            // coroutine stays on Main so that the LiveData assignments after await happen on the
            // main thread.
            val response = async(Dispatchers.IO) {
                // Any exception from uploading, serializing or sending is caught below and yields
                // null, which marks the message as failed. This includes indexing an empty friends
                // array.
                try {
                // content and type stay empty when a branch's upload returns nothing or no branch
                // matches. The guard further down then skips the request.
                var content = ""
                var type = ""
                if (message is TextMessageBean) {
                    content = gson.toJson(BobTextMessage(text = message.text))
                    type = "TIMTextElem"
                } else if (message is ImageMessageBean) {
                    val dataPath = message.dataPath
                    // Only the first upload result's url is used. A null url becomes an empty
                    // string, and the message is still sent.
                    val list = FileUploadUtil.uploadFiles(listOf(dataPath))
                    if (!list.isNullOrEmpty()) {
                        // The suffix match ignores case, so "a.jpg", "a.JPG" and "a.jpeg" all give 1.
                        val formatType = when {
                            dataPath.endsWith("JPG", true) || dataPath.endsWith("JPEG", true) -> 1  // IMAGE_FORMAT_JPG
                            dataPath.endsWith("GIF", true) -> 2  // IMAGE_FORMAT_GIF
                            dataPath.endsWith("PNG", true) -> 3  // IMAGE_FORMAT_PNG
                            dataPath.endsWith("BMP", true) -> 4  // IMAGE_FORMAT_BMP
                            else -> 255 // IMAGE_FORMAT_UNKNOWN
                        }
                        val uploadImageUrl = list[0]?.url ?: ""
                        val imgs = arrayListOf<ImageInfoArray>()
                        // Three entries are added that differ only in imageType (1, 2, 3). All of
                        // them share the one uploaded url, the bean's width and height, and the
                        // local file's byte size.
                        imgs.add(
                            ImageInfoArray(
                                imageHeight = message.imgHeight,
                                imageSize = File(dataPath).length(),
                                imageType = 1,
                                imageUrl = uploadImageUrl,
                                imageWidth = message.imgWidth
                            )
                        )
                        imgs.add(
                            ImageInfoArray(
                                imageHeight = message.imgHeight,
                                imageSize = File(dataPath).length(),
                                imageType = 2,
                                imageUrl = uploadImageUrl,
                                imageWidth = message.imgWidth
                            )
                        )
                        imgs.add(
                            ImageInfoArray(
                                imageHeight = message.imgHeight,
                                imageSize = File(dataPath).length(),
                                imageType = 3,
                                imageUrl = uploadImageUrl,
                                imageWidth = message.imgWidth
                            )
                        )
                        // The image UUID is a random UUID followed by an underscore and the
                        // current millisecond timestamp, the same pattern used for the other media
                        // below.
                        val tmp = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
                        val image = BobImageMessage(
                            formatType = formatType,
                            imageArray = imgs,
                            imageUUID = tmp
                        )
                        content = gson.toJson(image)
                        type = "TIMImageElem"
                    }
                } else if (message is VideoMessageBean) {
                    // Here dataPath holds the snapshot image, while the video itself comes from
                    // dataUriObj's path. A null or empty video path skips the whole branch.
                    val snapshotPath = message.dataPath
                    val videoPath = message.dataUriObj.path
                    if (!videoPath.isNullOrEmpty()) {
                        // The video is uploaded first and the snapshot second. If either upload
                        // returns an empty list, content stays empty and nothing is sent.
                        val list = FileUploadUtil.uploadFiles(listOf(videoPath))
                        if (!list.isNullOrEmpty()) {
                            val videoUrl = list[0]?.url ?: ""
                            val list1 = FileUploadUtil.uploadFiles(listOf(snapshotPath))
                            if (!list1.isNullOrEmpty()) {
                                val thumbUrl = list1[0]?.url ?: ""
                                val video = BobVideoMessage().apply {
                                    videoUUID =
                                        UUID.randomUUID().toString() + "_" + (System.currentTimeMillis() - 100)
                                    videoFormat = "mp4"
                                    videoSecond = message.duration
                                    videoSize = File(videoPath).length().toInt()
                                    thumbSize = File(snapshotPath).length().toInt()
                                    // Decodes the snapshot only to read its dimensions, then
                                    // recycles the bitmap. If decoding returns null, thumbHeight
                                    // and thumbWidth keep whatever BobVideoMessage() set.
                                    val bitmap = BitmapFactory.decodeFile(snapshotPath)
                                    if (bitmap != null) {
                                        thumbHeight = bitmap.height
                                        thumbWidth = bitmap.width
                                        bitmap.recycle()
                                    }
                                    // The suffix check ignores case: "shot.PNG" gives "PNG", while
                                    // any other ending, such as "shot.webp", gives "JPG".
                                    thumbFormat = if (snapshotPath.endsWith("png", true)) "PNG" else "JPG"
                                    this.videoUrl = videoUrl
                                    this.thumbUrl = thumbUrl
                                    thumbUUID =
                                        UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
                                }
                                content = gson.toJson(video)
                                type = "TIMVideoFileElem"
                            }
                        }
                    }
                } else if (message is FileMessageBean) {
                    val dataPath = message.dataPath

                    // The file must exist locally before upload. A missing or empty path leaves
                    // content empty, so the message ends up failed without a request.
                    if (!dataPath.isNullOrEmpty() && File(dataPath).exists()) {
                        val list = FileUploadUtil.uploadFiles(listOf(dataPath))
                        if (!list.isNullOrEmpty()) {
                            val uploadFileUrl = list[0]?.url ?: ""

                            // fileSize is read from the local file, not from the upload result.
                            val file = BobIMFileMessage(
                                2,
                                fileName = message.fileName,
                                fileSize = File(dataPath).length().toInt(),
                                fileUUID = UUID.randomUUID().toString() + "_" + System.currentTimeMillis(),
                                fileUrl = uploadFileUrl
                            )
                            content = gson.toJson(file)
                            type = "TIMFileElem"
                        }
                    }
                } else if (message is CardMessageBean) {
                    // Custom messages need no upload. The bean's payload is serialized to JSON and
                    // stored as a string inside BobCustomerMessage, so msgContent holds JSON that
                    // contains an escaped JSON string. The next three branches use the same double
                    // encoding.
                    val card = gson.toJson(message.cardMessage)
                    val customer = BobCustomerMessage(
                        cunstomer = card,
                        customerExt = ""
                    )
                    content = gson.toJson(customer)
                    type = "TIMCustomElem"
                } else if (message is MapLocationMessageBean) {
                    val map = gson.toJson(message.mapLocation)
                    val customer = BobCustomerMessage(
                        cunstomer = map,
                        customerExt = ""
                    )
                    content = gson.toJson(customer)
                    type = "TIMCustomElem"
                } else if (message is BobImageFaceMessageBean) {
                    val imageFace = gson.toJson(message.imageFaceMessage)
                    val customer = BobCustomerMessage(
                        cunstomer = imageFace,
                        customerExt = ""
                    )
                    content = gson.toJson(customer)
                    type = "TIMCustomElem"
                } else if (message is BobFileMessageBean) {
                    val file = gson.toJson(message.bobFileMessage)
                    val customer = BobCustomerMessage(
                        cunstomer = file,
                        customerExt = ""
                    )
                    content = gson.toJson(customer)
                    type = "TIMCustomElem"
                } else if (message is SoundMessageBean) {
                    val dataPath = message.dataPath

                    // Follows the same existence check and upload flow as the file branch; the
                    // duration is copied unchanged from the bean.
                    if (!dataPath.isNullOrEmpty() && File(dataPath).exists()) {
                        val list = FileUploadUtil.uploadFiles(listOf(dataPath))
                        if (!list.isNullOrEmpty()) {
                            val uploadFileUrl = list[0]?.url ?: ""

                            val file = BobSoundMessage(
                                2,
                                duration = message.duration,
                                soundSize = File(dataPath).length().toInt(),
                                soundUUID = UUID.randomUUID().toString() + "_" + System.currentTimeMillis(),
                                soundUrl = uploadFileUrl
                            )
                            content = gson.toJson(file)
                            type = "TIMSoundElem"
                        }
                    }
                }
                // The first recipient decides the key for the whole array: a "@" sends it under
                // friendId, otherwise under userids. For example, ["x@1", "c"] goes as friendId,
                // while ["c", "x@1"] goes as userids.
                if (friends[0].contains("@")) {
                    if (content.isNotEmpty() && type.isNotEmpty()) {
                        return@async Net.create(IMNetApi::class.java).groupSendToFriend(
                            mapOf(
                                "friendId" to friends,
                                "msgContent" to content,
                                "msgType" to type
                            )
                        ).execute()
                    }
                } else {
                    if (content.isNotEmpty() && type.isNotEmpty()) {
                        return@async Net.create(IMNetApi::class.java).groupSendToFriend(
                            mapOf(
                                "userids" to friends,
                                "msgContent" to content,
                                "msgType" to type
                            )
                        ).execute()
                    }
                }
                // Reached when content or type is empty. Returning null counts as a failure
                // without contacting the server.
                null
                } catch (e: Exception) {
                    null
                }
            }.await()
            // Success needs a non-null response, an HTTP success status, and a body whose code
            // equals NetCode.ERROR_CODE_OK. A null body makes the comparison false.
            val isSuccess =
                response != null && response.isSuccessful && response.body()?.code == NetCode.ERROR_CODE_OK
            // The bean is updated in place with status 2 on success or 3 otherwise. File messages
            // that succeed also get downloadStatus 6.
            message.status = if (isSuccess) 2 else 3
            if (isSuccess && message is FileMessageBean) {
                message.downloadStatus = 6
            }
            groupSend2LV.value = message
        }
    }

    /**
     * Sends a recorded video from its file path, snapshot path and snapshot size, without a
     * TUIMessageBean. The result goes to groupSendLV.
     */
    fun sendVideoMessage(
        friendId: Array<String>,
        videoPath: String,
        imgPath: String,
        imgWidth: Int,
        imgHeight: Int,
        duration: Long
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val response = async(Dispatchers.IO) {
                try {
                val video = BobVideoMessage().apply {
                    videoUUID = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
                    videoFormat = "mp4"
                    // duration is divided by 1000 with integer truncation, e.g. 2500 becomes 2.
                    videoSecond = (duration / 1000).toInt()
                    videoSize = File(videoPath).length().toInt()
                    thumbSize = File(imgPath).length().toInt()
                    thumbHeight = imgHeight
                    thumbWidth = imgWidth
                }

                // The snapshot is uploaded only after the video upload returns a non-empty list.
                // An empty list at either step falls through to null.
                val list = FileUploadUtil.uploadFiles(listOf(videoPath))
                if (!list.isNullOrEmpty()) {
                    video.videoUrl = list[0]?.url ?: ""
                    val list1 = FileUploadUtil.uploadFiles(listOf(imgPath))
                    if (!list1.isNullOrEmpty()) {
                        video.thumbUrl = list1[0]?.url ?: ""
                        video.thumbUUID = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
                        // This local Gson shadows the class's lazy gson inside this block.
                        val gson = Gson()
                        return@async Net.create(IMNetApi::class.java).groupSendToFriend(
                            mapOf(
                                "friendId" to friendId,
                                "msgContent" to gson.toJson(video),
                                "msgType" to "TIMVideoFileElem"
                            )
                        ).execute()
                    }
                }
                null
                } catch (e: Exception) {
                    null
                }
            }.await()
            val isSuccess =
                response != null && response.isSuccessful && response.body()?.code == NetCode.ERROR_CODE_OK
            // On failure, the server's msg text is toasted if present. A null response or an empty
            // msg shows nothing.
            if (!isSuccess) {
                val msg = response?.body()?.msg
                if (!msg.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(msg)
                }
            }

            // Published whether the send succeeded or failed.
            groupSendLV.value = isSuccess
        }
    }

    /**
     * Created on first use by sendMessage and reused for every later call.
     */
    private val gson by lazy { Gson() }
    /**
     * Pairs the uploaded url, or null, with the caller's tag, so observers can match each result
     * to its request.
     */
    val uploadFileLV = MutableLiveData<Pair<String?, Any>>()
    /**
     * Uploads one file and publishes its url paired with any. Unlike the senders, it has no
     * try-catch around the upload.
     */
    fun uploadImage(path: String, any: Any) {
        viewModelScope.launch(Dispatchers.Main) {
            val url = async(Dispatchers.IO) {
                val files = listOf(path)
                val list = FileUploadUtil.uploadFiles(files)
                // Only the first result is used; an empty or null list yields null.
                if (!list.isNullOrEmpty()) {
                    list[0]?.url
                } else {
                    null
                }
            }.await()

            uploadFileLV.value = url to any
        }
    }
}
