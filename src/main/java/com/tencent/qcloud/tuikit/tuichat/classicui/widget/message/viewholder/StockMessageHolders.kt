/*
 * Fills the content area of the common message row for text, picture, video, voice, file and card
 * messages, each holder inflating its own layout. Each holder casts the bean with as? and either
 * returns early or falls back to empty text when the kind does not match. The picture and video
 * holders drop the bubble background and padding so the media fills the row, and
 * MessageContentHolder restores both on the next bind. The voice holder keeps one MediaPlayer
 * shared by all its instances, so starting a clip stops the one already playing.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.media.MediaPlayer
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SoundMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import java.io.File

/** A text message. */
class TextMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_text

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        // A null bean or one that is not text shows as empty text.
        val text = (msg as? TextMessageBean)?.text ?: ""
        FaceManager.handlerEmojiText(itemView.findViewById(R.id.msg_body_tv), text, false)
    }
}

/** A picture: the sender's file when it is here, else the thumbnail URL. */
class ImageMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_image

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        val bean = msg as? ImageMessageBean ?: return
        msgArea.background = null
        msgArea.setPadding(0, 0, 0, 0)
        // The local file is used when its path is set and the file exists. Otherwise the holder
        // uses the URL of the first image entry with type 1, then that of the first entry, then an
        // empty string when the list is empty.
        val source = if (bean.dataPath.isNotEmpty() && File(bean.dataPath).exists()) bean.dataPath
        else bean.imageBeanList.firstOrNull { it.type == 1 }?.url ?: bean.imageBeanList.firstOrNull()?.url ?: ""
        GlideEngine.loadImage(itemView.findViewById(R.id.content_image_iv), source)
    }
}

/** A video: its snapshot with a play mark and the length. */
class VideoMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_video

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        val bean = msg as? VideoMessageBean ?: return
        msgArea.background = null
        msgArea.setPadding(0, 0, 0, 0)
        GlideEngine.loadImage(itemView.findViewById(R.id.content_image_iv), bean.dataPath)
        itemView.findViewById<TextView>(R.id.video_duration_tv).text =
            String.format("%02d:%02d", bean.duration / 60, bean.duration % 60)
    }
}

/** A voice message: its length; a tap plays it. */
class SoundMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_audio

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        val bean = msg as? SoundMessageBean ?: return
        itemView.findViewById<TextView>(R.id.audio_time_tv).text = "${bean.duration}''"
        // This replaces the click listener set by MessageContentHolder, so a tap plays the clip
        // instead of reaching onMessageClick; the long press is unchanged.
        msgContentFrame.setOnClickListener { play(bean.dataPath) }
    }

    private fun play(path: String) {
        if (!File(path).exists()) {
            ToastUtil.toastShortMessage("语音文件不存在")
            return
        }
        // Releases any clip already playing, from this holder or another, before the new one
        // starts.
        player?.release()
        val mp = MediaPlayer()
        player = try {
            mp.apply {
                setDataSource(path)
                // Frees the player when the clip ends, and clears the shared reference only if no
                // newer clip has taken it.
                setOnCompletionListener { it.release(); if (player == it) player = null }
                prepare()
                start()
            }
        } catch (e: Exception) {
            mp.release()
            ToastUtil.toastShortMessage("语音播放失败")
            null
        }
    }

    companion object {
        /**
         * This player is shared by all voice holders and holds at most one player at a time.
         */
        private var player: MediaPlayer? = null
    }
}

/** A file: its name and size. */
class FileMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_file

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        val bean = msg as? FileMessageBean ?: return
        itemView.findViewById<TextView>(R.id.file_name_tv).text = bean.fileName
        // formatFileSize turns the byte count into a short size with units in the device's locale.
        itemView.findViewById<TextView>(R.id.file_size_tv).text = Formatter.formatFileSize(itemView.context, bean.fileSize)
    }
}

/** A business card of a user: avatar and name. */
class CardMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int = R.layout.message_adapter_content_card

    override fun layoutVariableViews(msg: TUIMessageBean?, position: Int) {
        val card = (msg as? CardMessageBean)?.cardMessage ?: return
        // Own cards switch to a white right bubble; other cards keep the left bubble set by the
        // base class.
        if (msg.isSelf) msgArea.setBackgroundResource(R.drawable.message_right_bubble_white)
        GlideEngine.loadUserIcon(itemView.findViewById<ImageView>(R.id.ivHead), card.imgUrl)
        itemView.findViewById<TextView>(R.id.tvName).text = card.nickName
    }
}
