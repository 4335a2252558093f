package com.tencent.qcloud.tuikit.tuichat.util

import android.net.Uri
import android.provider.OpenableColumns
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuikit.tuichat.bean.BaseCustomeMessage
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedPacketMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import java.io.File

/**
 * Builds the chat beans of messages about to be sent: each creates the IM message and parses it
 * into its bean, as a received one would be. Null when the input cannot make a message (a missing
 * file, an unreadable URI).
 */
object ChatMessageBuilder {
    private val gson by lazy { Gson() }

    @JvmStatic
    fun buildTextMessage(text: String?, atUserList: List<String> = emptyList()): TUIMessageBean? {
        if (text.isNullOrEmpty()) return null
        val manager = V2TIMManager.getMessageManager()
        // A group message mentioning members (or everyone) carries them as its @-list.
        return ChatMessageParser.parseMessage(
            if (atUserList.isEmpty()) manager.createTextMessage(text) else manager.createTextAtMessage(text, atUserList)
        )
    }

    @JvmStatic
    fun buildImageMessage(uri: Uri?): TUIMessageBean? {
        val path = localPath(uri) ?: return null
        return ChatMessageParser.parseMessage(V2TIMManager.getMessageManager().createImageMessage(path))
    }

    /**
     * imgPath is the snapshot picture, videoPath the video file, duration in milliseconds.
     */
    @JvmStatic
    fun buildVideoMessage(imgPath: String?, videoPath: String?, width: Int, height: Int, duration: Long): TUIMessageBean? {
        if (videoPath.isNullOrEmpty() || !File(videoPath).exists()) return null
        val message = V2TIMManager.getMessageManager()
            .createVideoMessage(videoPath, "mp4", (duration / 1000).toInt(), imgPath ?: "")
        return ChatMessageParser.parseMessage(message)
    }

    /** duration in milliseconds. */
    @JvmStatic
    fun buildAudioMessage(recordPath: String?, duration: Int): TUIMessageBean? {
        if (recordPath.isNullOrEmpty() || !File(recordPath).exists()) return null
        return ChatMessageParser.parseMessage(
            V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000)
        )
    }

    @JvmStatic
    fun buildFileMessage(uri: Uri?): TUIMessageBean? {
        val path = localPath(uri) ?: return null
        val scheme = uri?.scheme
        // A content URI's copy in the cache drops its "chat_<time>_" prefix to show the original name.
        val name = File(path).name.let { if (scheme == null || scheme == "file") it else it.substringAfter('_').substringAfter('_') }
        return ChatMessageParser.parseMessage(
            V2TIMManager.getMessageManager().createFileMessage(path, name)
        )
    }

    @JvmStatic
    fun buildMapLocationMessage(location: MapLocation): TUIMessageBean? = buildCustomMessage(location)

    @JvmStatic
    fun buildRedpacketMessage(redPacketMessage: RedPacketMessage): TUIMessageBean? = buildCustomMessage(redPacketMessage)

    /** A custom message carrying payload as JSON; its businessID picks the bean. */
    @JvmStatic
    fun buildCustomMessage(payload: BaseCustomeMessage): TUIMessageBean? {
        val data = gson.toJson(payload).toByteArray(Charsets.UTF_8)
        return ChatMessageParser.parseMessage(V2TIMManager.getMessageManager().createCustomMessage(data))
    }

    /**
     * The local file behind uri: a file URI or plain path as it is, a content URI copied into the
     * app's cache. Null when there is no such file.
     */
    private fun localPath(uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") {
            val path = uri.path ?: return null
            return if (File(path).exists()) path else null
        }
        val context = ServiceInitializer.getAppContext()
        return try {
            var name = "file_${System.currentTimeMillis()}"
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) {
                    cursor.getString(index)?.let { name = it }
                }
            }
            val target = File(context.cacheDir, "chat_${System.currentTimeMillis()}_$name")
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return null
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
