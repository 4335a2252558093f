/*
 * Turns saved collection items into chat message beans, one message per item.
 * collectToMessagesTask maps each Collect through collectToBean and drops items that yield null.
 * collectToBean picks a builder from the numeric type: 1 text, 2 image, 3 video, 4 audio, 5
 * location, 6 file. For media types it first gets a local file named after the item id, reusing an
 * existing file or else downloading it, and writes the local paths back onto the Collect or its
 * sound object. Downloads use Retrofit's execute(), which runs synchronously on the calling
 * thread.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import java.io.File

/**
 * If any item throws, the result is null rather than a partial list, so one failed download
 * discards every message. An empty array gives an empty list.
 */
suspend fun collectToMessagesTask(data: Array<out Collect>): List<TUIMessageBean>? {
    return try {
        data.mapNotNull { collectToBean(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private suspend fun collectToBean(collect: Collect): TUIMessageBean? {
    return when (collect.type) {
        1 -> {
            ChatMessageBuilder.buildTextMessage(collect.content)
        }
        2 -> {
            val content = collect.content
            if (!content.isNullOrEmpty()) {
                // The cache path depends only on the item id, so id 42 maps to
                // collectImage_42.png. A later call for the same item finds that file and skips
                // loading.
                var localPath = BobFileUtils.instance.getPicturePath(ServiceInitializer.getAppContext(), "collectImage_${collect.id}.png")
                collect.localFilePath = localPath
                if (collect.localFilePath.isNullOrEmpty() || !File(collect.localFilePath).exists()) {
                    val bitmap = GlideEngine.loadBitmap(collect.content, Int.MIN_VALUE, Int.MIN_VALUE)
                    // A bitmap with a null config is handled as a GIF: the path becomes the image
                    // engine's GIF file instead of a PNG saved at the cache name.
                    localPath = if (bitmap.config == null) {
                        GlideEngine.getGifFile(collect.content).absolutePath
                    } else {
                        BobFileUtils.instance.saveBitmapToPath(localPath, bitmap)
                        localPath
                    }
                    bitmap.recycle()
                }
                // If nothing was saved, the file is missing and the item yields null instead of an
                // image message.
                if (File(localPath).exists()) {
                    val file = File(localPath)
                    ChatMessageBuilder.buildImageMessage(Uri.fromFile(file))
                } else {
                    null
                }
            } else {
                null
            }
        }
        3 -> { //视频
            val content = collect.content
            if (!content.isNullOrEmpty()) {
                // Video uses the same cache-or-download step, writing the response body to
                // collectVideo_<id>.mp4. A null body leaves no file, so the next check yields
                // null.
                val localPath = BobFileUtils.instance.getPicturePath(ServiceInitializer.getAppContext(), "collectVideo_${collect.id}.mp4")
                collect.localFilePath = localPath
                if (collect.localFilePath.isNullOrEmpty() || !File(collect.localFilePath).exists()) {
                    val responseBodyResult = Net.create(CoreNetApi::class.java).downloadFile(collect.content).execute()
                    responseBodyResult.body()?.let { responseBody ->
                        BobFileUtils.instance.saveResponseFile(responseBody, localPath)
                    }
                    if (File(localPath).exists()) {
                        collect.localFilePath = localPath
                    }
                }
                if (collect.localFilePath.isNullOrEmpty() || !File(collect.localFilePath).exists()) {
                    null
                } else {
                    var videoWidth = 0
                    var videoHeight = 0
                    // The cover is cached under collectVideoCover_<id>.jpg and, when missing,
                    // extracted from the local video. A cover extracted here supplies the width
                    // and height passed to the message.
                    val localCoverPath = BobFileUtils.instance.getPicturePath(ServiceInitializer.getAppContext(), "collectVideoCover_${collect.id}.jpg")
                    collect.localVidelThumPath = localCoverPath
                    if (collect.localVidelThumPath.isNullOrEmpty() || !File(collect.localVidelThumPath).exists()) {
                        val picture = BobFileUtils.instance.getVideoCoverBit(collect.localFilePath!!)
                        if (picture != null) {
                            videoWidth = picture.width
                            videoHeight = picture.height
                            BobFileUtils.instance.saveBitmapToPath(localCoverPath, picture)
                            picture.recycle()
                        }
                        if (File(localCoverPath).exists()) {
                            collect.localVidelThumPath = localCoverPath
                        }
                    }
                    if (collect.localVidelThumPath.isNullOrEmpty()) {
                        null
                    } else {
                        // Duration comes from the file's metadata and defaults to 0 when absent.
                        // The finally block releases the retriever even if setDataSource throws,
                        // and that exception then reaches the catch in collectToMessagesTask.
                        val mmr = MediaMetadataRetriever()
                        val videoDuration = try {
                            mmr.setDataSource(collect.localFilePath)
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                        } finally {
                            mmr.release()
                        }
                        ChatMessageBuilder.buildVideoMessage(collect.localVidelThumPath, collect.localFilePath, videoWidth, videoHeight, videoDuration)
                    }
                }
            } else {
                null
            }
        }
        4 -> { //音频
            // Audio needs a soundMessage, and without one the item yields null. The download is
            // skipped when the sound already has an existing localPath, and a missing soundUrl
            // requests an empty string.
            collect.soundMessage?.let { sound ->
                val localPath = BobFileUtils.instance.getPicturePath(ServiceInitializer.getAppContext(), "collectSound_${collect.id}")
                collect.localFilePath = localPath
                if (sound.localPath.isNullOrEmpty() || !File(sound.localPath).exists()) {
                    val responseBodyResult = Net.create(CoreNetApi::class.java).downloadFile(sound.soundUrl ?: "").execute()
                    responseBodyResult.body()?.let { responseBody ->
                        BobFileUtils.instance.saveResponseFile(responseBody, localPath)
                    }
                    if (File(localPath).exists()) {
                        sound.localPath = localPath
                    }
                }
                if (sound.localPath.isNullOrEmpty()) {
                    null
                } else {
                    // The stored duration is multiplied by 1000 before building, so a duration of
                    // 3 is passed as 3000.
                    ChatMessageBuilder.buildAudioMessage(sound.localPath, sound.duration * 1000)
                }
            }
        }
        5 -> { //位置
            // Location and file items need their location or file object; if it is null, the item
            // is dropped.
            collect.location?.let {
                ChatMessageBuilder.buildMapLocationMessage(it)
            }
        }
        6 -> { //文件
            collect.file?.let {
                // dataPath is parsed directly as a Uri, with no download or cache step for files.
                val fileUri = Uri.parse(it.dataPath)
                ChatMessageBuilder.buildFileMessage(fileUri)
            }
        }
        else -> {
            // Unknown type codes yield null, and mapNotNull drops them.
            null
        }
    }
}
