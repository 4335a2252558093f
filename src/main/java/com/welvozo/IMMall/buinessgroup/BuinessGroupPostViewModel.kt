/*
 * Holds the state for the business-circle post screens. Each public method starts one network
 * request and posts its outcome to a matching LiveData that the screens observe. The paged lists
 * post the requested page number paired with the result, or with null on failure. This lets an
 * observer tell which page a response belongs to. Publishing uploads the media and sends the post
 * off the main thread, then reports a single success flag.
 */
package com.welvozo.IMMall.buinessgroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.bean.PostCoin
import com.welvozo.IMMall.bean.RecommendBuiness
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

class BuinessGroupPostViewModel : ViewModel() {
    val publicLV = MutableLiveData<Boolean>()
    val hallPostListLV = MutableLiveData<Pair<Int, PageDataResult<BuinessGroupPost>?>>()
    val myPostListLV = MutableLiveData<Pair<Int, PageDataResult<BuinessGroupPost>?>>()
    val recommendBuinessListLV = MutableLiveData<Pair<Int, PageDataResult<RecommendBuiness>?>>()
    /**
     * Pairs the success flag with the post that was passed in, so the observer knows which item
     * the delete result refers to.
     */
    val deleteLV = MutableLiveData<Pair<Boolean, BuinessGroupPost>>()
    val postCoinLV = MutableLiveData<PostCoin?>()
    /**
     * The first value says whether the request succeeded, and the second is the follow state in
     * effect afterwards.
     */
    val followStateLV = MutableLiveData<Pair<Boolean, Boolean>>()

    fun deletePost(post: BuinessGroupPost) {
        retrofit<BaseResult<Any>> {
            api = Net.create(ImMallApi::class.java).deletePosting(post.id.toString())
            onSuccess {
                deleteLV.value = (true to post)
            }
            onFail { _, _ ->
                deleteLV.value = (false to post)
            }
        }
    }

    fun followBuiness(circleId: String, inviterId: String, isFollow: Boolean) {
        retrofit<BaseResult<Any>> {
            // isFollow is the current state: true sends exitCircle, and false sends a join
            // application carrying the inviter id.
            api = if (isFollow)
                Net.create(ImMallApi::class.java).exitCircle(circleId)
            else Net.create(ImMallApi::class.java)
                .applyJoinCircle(mapOf("circleId" to circleId, "inviterId" to inviterId))
            onSuccess {
                // A success flips the state, so calling with isFollow true posts (true, false); a
                // failure posts the unchanged state.
                followStateLV.value = (true to !isFollow)
            }
            onFail { _, _ ->
                followStateLV.value = (false to isFollow)
            }
        }
    }


    fun getBuinessGroupPostCoin() {
        retrofit<BaseResult<PostCoin>> {
            api = Net.create(ImMallApi::class.java)
                .getCostCoinCirclePosting()
            onSuccess {
                postCoinLV.value = it.data
            }
            onFail { _, _ ->
                postCoinLV.value = null
            }
        }
    }

    fun getMyPostList(pageNum: Int, pageSize: Int) {
        retrofit<PageDataResult<BuinessGroupPost>> {
            api = Net.create(ImMallApi::class.java)
                .listMyPostings(mapOf("pageSize" to pageSize, "pageNum" to pageNum))
            onSuccess {
                // For example, getMyPostList(2, 20) posts (2, page) on success and (2, null) on
                // failure.
                myPostListLV.value = pageNum to it
            }
            onFail { _, _ ->
                myPostListLV.value = pageNum to null
            }
        }
    }

    fun getPostHall(pageNum: Int, pageSize: Int) {
        retrofit<PageDataResult<BuinessGroupPost>> {
            api = Net.create(ImMallApi::class.java)
                .listHallPostings(mapOf("pageSize" to pageSize, "pageNum" to pageNum))
            onSuccess {
                hallPostListLV.value = pageNum to it
            }
            onFail { _, _ ->
                hallPostListLV.value = pageNum to null
            }
        }
    }


    fun publicPost(
        content: String,
        imagePaths: List<String>?,
        groupIds: Array<Long>,
        areaId: Long,
        videoUrlPath: String? = null,
    ) {
        // The coroutine starts on Main so the final publicLV assignment through value runs on the
        // main thread.
        viewModelScope.launch(Dispatchers.Main) {
            // Uploads run on IO; a null result means the post failed
            val deferred = viewModelScope.async(Dispatchers.IO) {
                try {
                    val params: MutableMap<String, Any> = HashMap()
                    if (!videoUrlPath.isNullOrEmpty()) {
                        // With a video, a cover image is first generated into a temporary picture
                        // path, and the post is abandoned if that file is not produced.
                        val savePicture = BobFileUtils.getInstance()
                            .getTempPicturePath(DemoApplication.instance())
                        BobFileUtils.getInstance().createVideoCoverAndSave(videoUrlPath, savePicture)
                        val file = File(savePicture)
                        if (!file.exists() || !file.isFile) return@async null
                        val upLoadCover = FileUploadUtil.uploadFiles(listOf(savePicture))
                        val upLoadVideo = FileUploadUtil.uploadFiles(listOf(videoUrlPath))
                        // Only the first entry of each upload result is used, and a null entry
                        // becomes an empty string.
                        if (upLoadCover.isEmpty() || upLoadVideo.isEmpty()) return@async null
                        params["videoPoster"] = upLoadCover[0]?.url ?: ""
                        params["videoUrl"] = upLoadVideo[0]?.url ?: ""
                    }
                    if (!imagePaths.isNullOrEmpty()) {
                        val upLoadImageResult = FileUploadUtil.uploadFiles(imagePaths)
                        // If fewer or more results come back than paths were given, the whole post
                        // is abandoned; for example, 3 paths and 2 results give null. Only the
                        // first image url is sent.
                        if (upLoadImageResult.size != imagePaths.size) return@async null
                        params["imageUrl"] = upLoadImageResult[0]?.url ?: ""
                    }
                    params["areaId"] = areaId
                    params["circleIds"] = groupIds
                    params["content"] = content
                    // execute() blocks until the response arrives, which is why this whole block
                    // runs on the IO dispatcher.
                    return@async Net.create(ImMallApi::class.java)
                        .publishPosting(params).execute()
                } catch (e: Exception) {
                    // An exception from cover creation, an upload or the publish call is reported
                    // the same way as any other failure, as null.
                    return@async null
                }
            }
            val upLoadImageResult = deferred.await()
            // The flag is true only when a response exists, its HTTP status is successful, and the
            // body code equals NetCode.ERROR_CODE_OK.
            publicLV.value =
                !(upLoadImageResult == null || !upLoadImageResult.isSuccessful || upLoadImageResult.body()?.code != NetCode.ERROR_CODE_OK)
        }
    }


    fun recommendCircle(pageNum: Int, pageSize: Int) {
        retrofit<PageDataResult<RecommendBuiness>> {
            api = Net.create(ImMallApi::class.java)
                .recommendCircles(mapOf("pageSize" to pageSize, "pageNum" to pageNum))
            onSuccess {
                recommendBuinessListLV.value = pageNum to it
            }
            onFail { _, _ ->
                recommendBuinessListLV.value = pageNum to null
            }
        }
    }

    // Java-getter forms the screens call.
    @JvmName("postCoinLVOf") fun getPostCoinLV() = postCoinLV
}
