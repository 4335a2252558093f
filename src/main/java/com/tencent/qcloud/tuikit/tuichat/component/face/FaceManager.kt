package com.tencent.qcloud.tuikit.tuichat.component.face

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * The faces of the chat input: the emoji group (Unicode emoji, typed into the text), the
 * collected sticker images (group 1) and the quick phrases (group 2), whose lists the face panel
 * loads from the server and keeps here.
 */
object FaceManager {
    private val EMOJIS = listOf(
        "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "😗", "😙",
        "😚", "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "🤐", "😯", "😪", "😫",
        "😴", "😌", "😛", "😜", "😝", "🤤", "😒", "😓", "😔", "😕", "🙃", "🤑", "😲", "🙁", "😖", "😞",
        "😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "😬", "😰", "😱", "😳", "😵", "😡", "😠", "😷",
        "🤒", "🤕", "🤢", "🤧", "😇", "🤠", "🤡", "🤥", "👍", "👎", "👌", "✌", "👏", "🙏", "💪", "🌹",
        "❤", "💔", "🎉", "🎁", "🧧", "☕", "🍺", "🌙", "☀", "⭐", "🔥", "💯"
    )

    private val emojiGroup = FaceGroup(0, Type.TYPE_EMOJI, "表情").apply {
        isHasRecent = true
        isMenue = true
        isResize = true
        faces = EMOJIS.map { key -> ChatFace().also { it.faceKey = key; it.faceGroup = this } }.toMutableList()
    }
    private val imageGroup = FaceGroup(1, Type.TYPE_IMAGE, "添加的单个表情").apply { pageColumnCount = 4 }
    private val textGroup = FaceGroup(2, Type.TYPE_TEXT, "我的常用语").apply { pageColumnCount = 1 }

    @JvmStatic
    fun getInstance(): FaceManager = this

    /** The panel's tabs, as a new list the caller may shorten. */
    @JvmStatic
    fun getFaceGroupList(): MutableList<FaceGroup> = mutableListOf(emojiGroup, imageGroup, textGroup)

    /**
     * Shows face in imageView: a sticker image by its URL, an emoji drawn as a picture.
     */
    @JvmStatic
    fun loadFace(face: ChatFace, imageView: ImageView) {
        if (face.faceGroup?.type == Type.TYPE_IMAGE || face.faceKey.startsWith("http") || face.faceKey.startsWith("file")) {
            GlideEngine.loadImage(imageView, face.faceKey)
            return
        }
        val size = ScreenUtil.dip2px(32f).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size * 0.8f
            textAlign = Paint.Align.CENTER
        }
        val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f
        Canvas(bitmap).drawText(face.faceKey, size / 2f, baseline, paint)
        imageView.setImageBitmap(bitmap)
    }

    /** Sets text (which carries its emoji as characters) on textView. */
    @JvmStatic
    fun handlerEmojiText(textView: TextView, text: CharSequence?, typing: Boolean) {
        textView.text = text ?: ""
        if (typing && textView is android.widget.EditText) {
            textView.setSelection(textView.text.length)
        }
    }

    /**
     * Adds (add true) or removes a sticker (groupId 1) or quick phrase (groupId 2) in the kept
     * list, after the server took the change.
     */
    fun modifyFaceData(content: String, add: Boolean, groupId: Int) {
        val group = if (groupId == 1) imageGroup else if (groupId == 2) textGroup else return
        val faces = group.faces ?: mutableListOf<ChatFace>().also { group.faces = it }
        faces.removeAll { it.faceKey == content }
        if (add) {
            faces.add(ChatFace().also { it.faceKey = content; it.faceGroup = group })
        }
    }
}
