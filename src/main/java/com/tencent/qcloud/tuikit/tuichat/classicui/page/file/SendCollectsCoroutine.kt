/*
 * Turns each selected collected item into a chat message and sends it to every target chat. The
 * item's type decides how the message is built. Text is built directly and a location comes from
 * its stored data. Images and videos are cached locally under id-based file names, and audio is
 * downloaded to a local path. A built message goes to each chat in chatSet, through
 * TUIChatService's messageSender when present and otherwise through the view model's provider. An
 * item that cannot be built shows a toast instead. Items run in list order, one after another,
 * with synchronous network and disk work inside.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import java.io.File
import java.io.IOException

/**
 * Each Triple in chatSet is (chat id, chat name, is-group). An empty selectedList does nothing,
 * and an empty chatSet still builds and caches each message but sends none.
 */
suspend fun sendCollects(model: CollectionViewModel, selectedList: List<Collect>, chatSet: List<Triple<String?, String?, Boolean>>) {
    for (collect in selectedList) {
        // Reset for each item; it stays null when a branch cannot build a message or the type is
        // outside 1 to 5, which leads to the toast below.
        var messageTUIBean: TUIMessageBean? = null
        // 1 text, 2 image, 3 video, 4 audio, 5 location
        when (collect.type) {
            1 -> {
                messageTUIBean = ChatMessageBuilder.buildTextMessage(collect.content)
            }

            2 -> {
                // Empty content skips the image entirely, leaving the message null.
                if (!collect.content.isNullOrEmpty()) {
                    // The name is fixed per collect id, so a saved copy of the same item is
                    // reused; for example, id 42 maps to collectImage_42.png.
                    var imagePath = BobFileUtils.getInstance().getPicturePath(ServiceInitializer.getAppContext(), "collectImage_${collect.id}.png")
                    collect.localFilePath = imagePath
                    // localFilePath was just set to imagePath, so this effectively checks whether
                    // the cached file exists; only a missing file triggers loading from content
                    // and saving.
                    if (collect.localFilePath.isNullOrEmpty() || !File(collect.localFilePath).exists()) {
                        val bitmap = GlideEngine.loadBitmap(collect.content, Int.MIN_VALUE, Int.MIN_VALUE)
                        BobFileUtils.getInstance().saveBitmapToPath(imagePath, bitmap)
                        // The bitmap is recycled right after saving because only the file is used
                        // afterwards.
                        bitmap.recycle()
                    }
                    // The file is checked again, so a failed save produces no message rather than
                    // one pointing at a missing file.
                    if (File(imagePath).exists()) {
                        val imageUri = Uri.fromFile(File(imagePath))
                        messageTUIBean = ChatMessageBuilder.buildImageMessage(imageUri)
                    }
                }
            }

            3 -> {
                if (!collect.content.isNullOrEmpty()) {
                    val videoPath = BobFileUtils.getInstance().getPicturePath(ServiceInitializer.getAppContext(), "collectVideo_${collect.id}.mp4")
                    collect.localFilePath = videoPath
                    if (collect.localFilePath.isNullOrEmpty() || !File(collect.localFilePath).exists()) {
                        val api = Net.create(CoreNetApi::class.java)
                        // The download is synchronous; an IOException yields a null body, so
                        // nothing is written and no message is built.
                        val body = try {
                            api.downloadFile(collect.content).execute().body()
                        } catch (e: IOException) {
                            null
                        }
                        body?.let {
                            BobFileUtils.getInstance().saveResponseFile(it, videoPath)
                        }
                        if (File(videoPath).exists()) {
                            collect.localFilePath = videoPath
                        }
                    }
                    // Only a video that was already cached or was just downloaded reaches the
                    // cover and message building.
                    if (!collect.localFilePath.isNullOrEmpty() && File(collect.localFilePath).exists()) {
                        var videoThumPath = BobFileUtils.getInstance().getPicturePath(ServiceInitializer.getAppContext(), "collectVideoCover_${collect.id}.jpg")
                        collect.localVidelThumPath = videoThumPath
                        // Width and height are filled only from a freshly extracted cover, so a
                        // cover already cached as collectVideoCover_<id>.jpg leaves them at 0 by
                        // 0.
                        var width = 0
                        var height = 0
                        if (collect.localVidelThumPath.isNullOrEmpty() || !File(collect.localVidelThumPath).exists()) {
                            BobFileUtils.getInstance().getVideoCoverBit(collect.localFilePath!!)?.let { videoBitmap ->
                                width = videoBitmap.width
                                height = videoBitmap.height
                                BobFileUtils.getInstance().saveBitmapToPath(videoThumPath, videoBitmap)
                                videoBitmap.recycle()
                            }
                            if (File(videoThumPath).exists()) {
                                collect.localVidelThumPath = videoThumPath
                            }
                        }
                        // The path was assigned just above, so this branch runs whenever the video
                        // file exists.
                        if (!collect.localVidelThumPath.isNullOrEmpty()) {
                            val retriever = MediaMetadataRetriever()
                            // Duration is read from the file's metadata in milliseconds, and
                            // missing metadata gives 0. The finally block releases the retriever
                            // even if setDataSource throws.
                            val duration = try {
                                retriever.setDataSource(collect.localFilePath)
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                            } finally {
                                retriever.release()
                            }
                            messageTUIBean = ChatMessageBuilder.buildVideoMessage(collect.localVidelThumPath, collect.localFilePath, width, height, duration)
                        }
                    }
                }
            }

            4 -> {
                // Without a soundMessage, no message is built for this item.
                collect.soundMessage?.let { soundMessage ->
                    val audioPath = BobFileUtils.getInstance().getPicturePath(ServiceInitializer.getAppContext(), "collectSound_${collect.id}")
                    // localFilePath is set here, but the audio message is built from
                    // soundMessage.localPath.
                    collect.localFilePath = audioPath
                    // The download runs only when soundMessage has no existing local file.
                    if (soundMessage.localPath.isNullOrEmpty() || !File(soundMessage.localPath).exists()) {
                        val api = Net.create(CoreNetApi::class.java)
                        val body = try {
                            api.downloadFile(soundMessage.soundUrl ?: "").execute().body()
                        } catch (e: IOException) {
                            null
                        }
                        body?.let {
                            BobFileUtils.getInstance().saveResponseFile(it, audioPath)
                        }
                        // localPath is updated only if the saved file actually exists.
                        if (File(audioPath).exists()) {
                            soundMessage.localPath = audioPath
                        }
                    }
                    // Only a non-empty path is checked here, not whether the file exists.
                    if (!soundMessage.localPath.isNullOrEmpty()) {
                        // The stored duration is multiplied by 1000, so 5 becomes 5000.
                        messageTUIBean = ChatMessageBuilder.buildAudioMessage(soundMessage.localPath, soundMessage.duration * 1000)
                    }
                }
            }

            5 -> {
                // A null location leaves the message null.
                collect.location?.let {
                    messageTUIBean = ChatMessageBuilder.buildMapLocationMessage(it)
                }
            }
        }

        if (null != messageTUIBean) {
            // 消息构建成功，分别发送给用户
            for ((id, chatName, isGroup) in chatSet) {
                val chatInfo = ChatInfo()
                chatInfo.id = id
                // Group targets get type 2, and all others get type 1.
                chatInfo.type = if (isGroup) {
                    2
                } else {
                    1
                }
                chatInfo.chatName = chatName
                val messageSender = TUIChatService.getInstance().messageSender
                // When messageSender is set, it takes precedence. Otherwise the provider sends the
                // message with a null callback, so the outcome is not observed here.
                if (messageSender != null) {
                    messageSender.sendMessage(messageTUIBean, chatInfo)
                } else {
                    model.provider.sendMessage(messageTUIBean, chatInfo, null)
                }
            }
        } else {
            // 消息构建失败
            ToastUtil.toastShortMessage("构建消息失败")
        }
    }
}
