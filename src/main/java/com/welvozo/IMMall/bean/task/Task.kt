/*
 * Runs one background publish job: local images and an optional video with a generated cover are
 * uploaded on the IO dispatcher, their URLs are written into params, and params is then sent as a
 * posting or a moment depending on type. A coroutine on the main dispatcher awaits that work and
 * reports to TaskManager. It reports failure on a null response, an unsuccessful HTTP status, an
 * empty body or a code other than NetCode.ERROR_CODE_OK. The temporary cover file is named from id
 * and deleted after the upload work. Nothing happens until start is called.
 */
package com.welvozo.IMMall.bean.task

import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.core.FileUploadUtil
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * params is written to in place: imageUrl or imageList, videoUrl and videoPoster are added before
 * it is sent.
 */
class Task(val type: TaskType, val params: HashMap<String, Any?>) {
    /**
     * Stays null until start; start and cancel both check it through isActive.
     */
    private var job: Job? = null
    /**
     * Creation time in milliseconds, which also names the temporary cover file "<id>_cover.png".
     */
    val id = System.currentTimeMillis()
    /**
     * Does nothing if the job was never started or has already finished, so TaskManager removal
     * happens only for a running job.
     */
    fun cancel() {
        if (job?.isActive == true) {
            job?.cancel()
            TaskManager.removeTask(this)
        }
    }

    /**
     * Rebuilds the same cover path used in start and ignores any error, so calling it twice is
     * harmless.
     */
    private fun removeTempFile() {
        try {
            val path = BobFileUtils.getInstance()
                .getPicturePath(DemoApplication.instance(), "${id}_cover.png")
            val file = File(path)
            if (file.exists() && file.isFile) {
                file.delete()
            }
        } catch (e: Exception) {

        }
    }

    fun start() {
        // Stops a second launch while one is running; after a finish or cancel, calling start
        // again re-uploads everything.
        if (job?.isActive == true) {
            return
        }

        // Only these two types start a job; any other type leaves job untouched.
        when (type) {
            TaskType.TYPE_BUINESS_GROUP -> {
                // The outer coroutine runs on Main, so the toast and TaskManager calls happen on
                // the main thread.
                job = GlobalScope.launch(Dispatchers.Main) {
                    val deferred = async(Dispatchers.IO) {
                        try {

                            // An absent key skips image upload; a value of another type throws
                            // here and is caught below, which ends as a failure.
                            val localImagePaths = params["localImagePaths"] as MutableList<String>?

                            if (localImagePaths != null && localImagePaths.isNotEmpty()) {
                                val datas = FileUploadUtil.uploadFiles(localImagePaths)

                                // One missing upload result aborts the job, and the null result is
                                // treated as a failure.
                                if (datas.size != localImagePaths.size) {
                                    return@async null
                                }

                                // Only the first image is used here; this let just returns its
                                // receiver.
                                val data = datas[0]?.let {
                                    return@let it
                                }
                                var url = data?.url ?: ""
                                val option = android.graphics.BitmapFactory.Options()
                                // Reads only the image dimensions, without decoding pixels. For a
                                // 1080x1920 file the stored value becomes
                                // "url?width=1080&height=1920".
                                option.inJustDecodeBounds = true;
                                android.graphics.BitmapFactory.decodeFile(localImagePaths[0], option);

                                val width = option.outWidth;
                                val height = option.outHeight;
                                params["imageUrl"] = url + "?width=${width}&height=${height}"
                            }

                            val videoPath = params["localVideoPath"]?.toString()
                            if (!videoPath.isNullOrEmpty()) {
                                val picturePath = BobFileUtils.getInstance()
                                    .getPicturePath(DemoApplication.instance(), "${id}_cover.png")
                                // The cover must be written to disk before it can be uploaded as a
                                // file.
                                BobFileUtils.getInstance()
                                    .createVideoCoverAndSave(videoPath, picturePath)
                                val uploadCoverDataList = FileUploadUtil.uploadFiles(mutableListOf(picturePath))
                                val uploadVideoDataList = FileUploadUtil.uploadFiles(mutableListOf(videoPath))

                                // Both uploads must return the same non-zero count. A failed cover
                                // upload, 0 against 1, ends the job with null.
                                if (uploadCoverDataList.size != uploadVideoDataList.size || uploadVideoDataList.size <= 0) {
                                    return@async null
                                }
                                val videoData = uploadVideoDataList[0]?.let {
                                    return@let it
                                }
                                val videoUrl = videoData?.url ?: ""
                                params["videoUrl"] = videoUrl
                                val coverData = uploadCoverDataList[0]?.let {
                                    return@let it
                                }
                                val videoPoster = coverData?.url ?: ""
                                params["videoPoster"] = videoPoster
                            }
                            // Cancelling the parent job also cancels this child, so a cancel
                            // during uploads stops the job before it publishes.
                            if (!isActive) {
                                return@async null
                            }
                            val call =
                                Net.create(ImMallApi::class.java).publishPosting(params)
                            // The network call blocks, which is why it runs on the IO dispatcher.
                            return@async call.execute()
                        } catch (e: Exception) {
                            // Errors are only printed; execution falls through to the null result
                            // below.
                            e.printStackTrace()
                        } finally {
                            // Also runs on early returns, so the cover is removed on every path.
                            removeTempFile()
                        }
                        return@async null
                    }
                    // If the job was cancelled, await throws and no TaskManager callback runs from
                    // here.
                    val response = deferred.await()
                    removeTempFile()
                    // Any of these four conditions counts as failure; the server message is shown
                    // only when it is non-empty.
                    if (response == null || !response.isSuccessful || response.body() == null || response.body()?.code != NetCode.ERROR_CODE_OK) {
                        val message = response?.body()?.msg
                        if (!message.isNullOrEmpty()) {
                            ToastUtil.toastShortMessage(message)
                        }
                        TaskManager.onTaskFail(this@Task)
                    } else {
                        // Success removes the task; the true argument separates this from the
                        // removal in cancel.
                        TaskManager.removeTask(this@Task,true)
                    }
                }
            }
            TaskType.TYPE_FRIEND_GROUP -> {
                job = GlobalScope.launch(Dispatchers.Main) {
                    val deferred = async(Dispatchers.IO) {
                        try {

                            // Same flow as the business group, except that every image is kept
                            // rather than only the first.
                            val localImagePaths = params["localImagePaths"] as MutableList<String>?
                            if (localImagePaths != null && localImagePaths.isNotEmpty()) {
                                val datas = FileUploadUtil.uploadFiles(localImagePaths)

                                if (datas.size != localImagePaths.size) {
                                    return@async null
                                }
                                val imageList = ArrayList<String>()
                                // Each upload result is paired with the local path at the same
                                // index to read its dimensions.
                                datas.forEachIndexed { index, uploadData ->
                                    val url = uploadData?.url ?: ""
                                    val option = android.graphics.BitmapFactory.Options()
                                    option.inJustDecodeBounds = true;
                                    android.graphics.BitmapFactory.decodeFile(
                                        localImagePaths[index],
                                        option
                                    );
                                    val width = option.outWidth;
                                    val height = option.outHeight;
                                    // For example, two images give two entries, each shaped like
                                    // "url?width=W&height=H".
                                    imageList.add(url + "?width=${width}&height=${height}")
                                }
                                params["imageList"] = imageList
                            }

                            val videoPath = params["localVideoPath"]?.toString()
                            if (!videoPath.isNullOrEmpty()) {
                                val picturePath = BobFileUtils.getInstance()
                                    .getPicturePath(DemoApplication.instance(), "${id}_cover.png")
                                BobFileUtils.getInstance()
                                    .createVideoCoverAndSave(videoPath, picturePath)
                                val uploadCoverDataList = FileUploadUtil.uploadFiles(mutableListOf(picturePath))
                                val uploadVideoDataList = FileUploadUtil.uploadFiles(mutableListOf(videoPath))
                                if (uploadCoverDataList.size != uploadVideoDataList.size || uploadVideoDataList.size <= 0) {
                                    return@async null
                                }
                                val videoData = uploadVideoDataList[0]?.let {
                                    return@let it
                                }
                                val videoUrl = videoData?.url ?: ""
                                params["videoUrl"] = videoUrl
                                val coverData = uploadCoverDataList[0]?.let {
                                    return@let it
                                }
                                val videoPoster = coverData?.url ?: ""
                                params["videoPoster"] = videoPoster
                            }

                            if (!isActive) {
                                return@async null
                            }
                            // Same params map, but it is sent with publishMoments.
                            val call =
                                Net.create(ImMallApi::class.java).publishMoments(params)
                            return@async call.execute()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            removeTempFile()
                        }
                        return@async null
                    }
                    val response = deferred.await()
                    removeTempFile()
                    if (response == null || !response.isSuccessful || response.body() == null || response.body()?.code != NetCode.ERROR_CODE_OK) {
                        val message = response?.body()?.msg
                        if (!message.isNullOrEmpty()) {
                            ToastUtil.toastShortMessage(message)
                        }
                        TaskManager.onTaskFail(this@Task)
                    } else {
                        TaskManager.removeTask(this@Task,true)
                    }
                }
            }
            else -> {}
        }
    }
}
