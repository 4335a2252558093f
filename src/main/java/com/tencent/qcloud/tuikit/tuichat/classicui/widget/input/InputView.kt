/*
 * Turns what the user enters into message beans and hands each to the MessageHandler's
 * sendMessage, followed by scrollToEnd. Typed text goes out through the send button or the face
 * panel's send, with group mentions collected from "@". Emoji go into the text, while image and
 * text stickers are sent at once. Pickers opened from the more panel return through
 * handleActivityResult, which the host must call with its activity results, or through their own
 * callbacks (PictureSelector, CameraActivity.mCallBack). Holding the voice button records into the
 * cache, and the RecordAudioView overlay decides on release whether the recording is sent, dropped
 * or replaced by text.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.camera.CameraActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BobFileMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BobImageFaceMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSendInfo
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileHomeActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.collectToMessagesTask
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page.SendRedpacketActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face.FaceFragment2
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.util.OnFaceListener
import com.tencent.qcloud.tuikit.tuichat.component.face.ChatFace
import com.tencent.qcloud.tuikit.tuichat.component.face.Type
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider
import kotlinx.coroutines.launch
import java.io.File

/**
 * The chat's input bar: text (with emoji, stickers and quick phrases from the face panel), a
 * hold-to-talk voice button and the "more" panel (album, camera, location, collections, red
 * packet, file). What the user enters goes to the MessageHandler as a message bean. The moments
 * screens reuse it as a comment box (voice and more turned off, extra naming what is answered).
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * ChatView implements this and passes beans on to its presenter.
     */
    interface MessageHandler {
        fun sendMessage(message: TUIMessageBean?)

        fun scrollToEnd()
    }

    /**
     * Called with the height of the part of the root below the visible window frame, and with
     * whether that height exceeds a fifth of the root's height.
     */
    fun interface OnKeyBoardChangeListener {
        fun onKeyBoardChange(keyboardHeight: Int, isShowing: Boolean)
    }

    private val editText: EditText
    private val voiceSwitch: ImageView
    private val voiceButton: TextView
    private val faceButton: ImageView
    private val moreButton: ImageView
    private val sendButton: TextView
    private val facePanel: FrameLayout
    private val moreActions: RecyclerView

    private var extra: Any? = null
    private var messageHandler: MessageHandler? = null
    private val keyBoardListeners = mutableListOf<OnKeyBoardChangeListener>()
    /**
     * With audio disabled, the voice switch is hidden. With more disabled, the send button stays
     * visible and the more button hidden whatever the text, and the flag is passed into the face
     * panel when it is first built.
     */
    private var audioDisabled = false
    private var moreDisabled = false
    private var faceFragment: FaceFragment2? = null
    /**
     * State of one recording: recorder is non-null only between a successful start and stopRecord,
     * and recordDuration is in milliseconds, measured from the press.
     */
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L
    private var recordDuration = 0
    private var recordView: RecordAudioView? = null
    /**
     * The last reported keyboard height, so listeners hear only changes.
     */
    private var lastKeyboardHeight = 0
    /** Members picked after "@" in a group chat: the next text message mentions those still named in it. */
    private val atUserIds = mutableListOf<String>()
    /** The names inserted for the picked members; a member whose "@name" is gone from the text is not mentioned. */
    private val atNames = mutableMapOf<String, String>()
    /**
     * Position of the "@" just typed; the picked names are inserted right after it.
     */
    private var atIndex = 0

    /** The chat messages go to (for the red packet and the bulk-send limits). */
    var chatInfo: ChatInfo? = null

    /** The screen that starts the pickers and gets their results (see onActivityResult). */
    var fragment: Fragment? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this, true)
        editText = findViewById(R.id.chat_message_input)
        voiceSwitch = findViewById(R.id.voice_input_switch)
        voiceButton = findViewById(R.id.chat_voice_input)
        faceButton = findViewById(R.id.face_btn)
        moreButton = findViewById(R.id.more_btn)
        sendButton = findViewById(R.id.send_btn)
        facePanel = findViewById(R.id.input_face_panel)
        moreActions = findViewById(R.id.input_more_actions)
        moreActions.layoutManager = GridLayoutManager(context, 4)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val chat = chatInfo ?: return
                // Only a single "@" typed into a group chat opens the picker, meaning nothing
                // replaced and one character inserted. Deleting text, or pasting longer text that
                // contains "@", does not open it.
                if (chat.isGroup && before == 0 && count == 1 && s?.get(start) == '@') {
                    atIndex = start
                    chooseAtMembers(chat.id)
                }
            }
            // Every text change re-evaluates whether the send or the more button shows.
            override fun afterTextChanged(s: Editable?) = updateButtons()
        })
        // Focusing the text field closes the face and more panels, so only the keyboard is open.
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) hidePanels() }
        sendButton.setOnClickListener { sendText() }
        faceButton.setOnClickListener { toggleFacePanel() }
        moreButton.setOnClickListener { toggleMorePanel() }
        // Switches between the hold-to-talk button and the text field; the typed text stays in the
        // field while it is hidden.
        voiceSwitch.setOnClickListener {
            val toVoice = voiceButton.visibility != View.VISIBLE
            voiceButton.visibility = if (toVoice) View.VISIBLE else View.GONE
            editText.visibility = if (toVoice) View.GONE else View.VISIBLE
            if (toVoice) hideKeyboard()
            // While the text field is hidden, hasText is false, so the more button shows again
            // even with text typed.
            updateButtons()
        }
        configVoiceButton()
        updateButtons()
    }

    fun setExtra(extra: Any?) {
        this.extra = extra
    }

    fun getExtra(): Any? = extra

    fun setMessageHandler(handler: MessageHandler) {
        messageHandler = handler
    }

    fun addOnKeyBoardChangeListener(listener: OnKeyBoardChangeListener) {
        keyBoardListeners.add(listener)
    }

    fun disableAudioInput(disable: Boolean) {
        audioDisabled = disable
        updateButtons()
    }

    fun disableMoreInput(disable: Boolean) {
        moreDisabled = disable
        updateButtons()
    }

    /** The text typed so far (kept as the chat's draft). */
    fun getInputText(): String = editText.text.toString()

    fun setInputText(text: String?) {
        editText.setText(text ?: "")
        // The cursor goes to the end, so typing continues after the draft.
        editText.setSelection(editText.text.length)
    }

    /**
     * Also leaves voice mode, since the keyboard needs the text field.
     */
    fun showKeyBoard() {
        hidePanels()
        editText.visibility = View.VISIBLE
        voiceButton.visibility = View.GONE
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    /** Hides the face and more panels. */
    fun hidePanels() {
        facePanel.visibility = View.GONE
        moreActions.visibility = View.GONE
    }

    private fun updateButtons() {
        // With "hi" in a visible field and nothing disabled, send shows and more hides. An empty
        // field shows more and hides send. With more disabled, send shows either way.
        val hasText = editText.text.isNotEmpty() && editText.visibility == View.VISIBLE
        voiceSwitch.visibility = if (audioDisabled) View.GONE else View.VISIBLE
        sendButton.visibility = if (hasText || moreDisabled) View.VISIBLE else View.GONE
        moreButton.visibility = if (!hasText && !moreDisabled) View.VISIBLE else View.GONE
    }

    private fun sendText() {
        val text = editText.text.toString()
        // Blank text, such as only spaces, is neither sent nor cleared.
        if (text.isBlank()) return
        // A picked member is mentioned while "@name" is still in the text; one without a recorded
        // name is kept. For example, with u1 named x and u2 named y picked, the text "@x hi"
        // mentions only u1.
        val mentioned = atUserIds.filter { id -> atNames[id]?.let { text.contains("@$it") } ?: true }
        // If the builder returns null, the text and the picked members stay for another try.
        val bean = ChatMessageBuilder.buildTextMessage(text, mentioned) ?: return
        // Mentions last for one message and are cleared together with the text.
        atUserIds.clear()
        atNames.clear()
        editText.setText("")
        messageHandler?.sendMessage(bean)
        messageHandler?.scrollToEnd()
    }

    private fun send(bean: TUIMessageBean?) {
        // Every other builder result passes through here, so a failed build shows a toast instead
        // of sending null.
        if (bean == null) {
            ToastUtil.toastShortMessage("构建消息失败")
            return
        }
        messageHandler?.sendMessage(bean)
        messageHandler?.scrollToEnd()
    }

    private fun toggleFacePanel() {
        // A tap on the face button closes the more panel, then opens the face panel or closes it
        // if it was open. The fragment is created on the first open and reused after that.
        val show = facePanel.visibility != View.VISIBLE
        moreActions.visibility = View.GONE
        if (!show) {
            facePanel.visibility = View.GONE
            return
        }
        // Outside a FragmentActivity the panel cannot host the fragment, so it stays closed.
        val activity = context as? FragmentActivity ?: return
        hideKeyboard()
        facePanel.visibility = View.VISIBLE
        if (faceFragment == null) {
            val fragment = FaceFragment2(true, !moreDisabled, true)
            fragment.onFaceListener = faceListener
            faceFragment = fragment
            activity.supportFragmentManager.beginTransaction().replace(facePanel.id, fragment).commitAllowingStateLoss()
        }
    }

    private val faceListener = object : OnFaceListener {
        override fun onfaceClick(face: ChatFace?) {
            face ?: return
            // Image stickers are sent as a custom message with the face key, and text stickers as
            // a text message. Other faces go into the text at the cursor, after leaving voice
            // mode.
            when (face.faceGroup?.type) {
                Type.TYPE_IMAGE -> send(ChatMessageBuilder.buildCustomMessage(BobImageFaceMessage(face.faceKey)))
                Type.TYPE_TEXT -> send(ChatMessageBuilder.buildTextMessage(face.faceKey))
                else -> {
                    editText.visibility = View.VISIBLE
                    voiceButton.visibility = View.GONE
                    // selectionStart is -1 without a selection; coerceAtLeast(0) then inserts at
                    // the start.
                    val start = editText.selectionStart.coerceAtLeast(0)
                    editText.text.insert(start, face.faceKey)
                }
            }
        }

        override fun onDeleteClick() {
            // A down and up DEL pair deletes before the cursor just as the keyboard's backspace
            // key would.
            editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        }

        override fun onSendClick() = sendText()
    }

    private fun toggleMorePanel() {
        // Opening the more panel closes the face panel and the keyboard. The adapter is rebuilt on
        // each open, so the entries follow the current chatInfo.
        val show = moreActions.visibility != View.VISIBLE
        facePanel.visibility = View.GONE
        if (show) {
            hideKeyboard()
            moreActions.adapter = ActionAdapter(moreActionList())
        }
        moreActions.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The "more" panel's actions: title and what a tap does. */
    private fun moreActionList(): List<Pair<String, () -> Unit>> {
        // The first five entries appear in any chat. Results for location, collections and file
        // come back through handleActivityResult with 121, 143 and 145.
        val list = mutableListOf<Pair<String, () -> Unit>>(
            "相册" to ::pickMedia,
            "拍摄" to ::takeVideo,
            "位置" to { startForResult("ChooseMapAddressActivity", null, REQUEST_LOCATION) },
            "收藏" to {
                // isCollect is 0 here, while the bulk-send box passes 1. Without a fragment,
                // nothing starts.
                fragment?.startActivityForResult(
                    Intent(context, FileHomeActivity::class.java).putExtra("isChat", true).putExtra("isCollect", 0),
                    REQUEST_COLLECT
                )
            },
            "文件" to {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                // With no app that handles ACTION_GET_CONTENT, starting throws, and the toast is
                // shown instead.
                try {
                    fragment?.startActivityForResult(intent, REQUEST_FILE)
                } catch (e: Exception) {
                    ToastUtil.toastShortMessage("没有可用的文件管理器")
                }
            }
        )
        val chat = chatInfo
        // The red packet is left out of bulk sends, marked either by class or by type, and out of
        // a view without a chat.
        if (chat != null && chat !is GroupSendInfo && chat.type != ChatInfo.TYPE_GROUP_SEND) {
            list.add("红包" to {
                fragment?.startActivityForResult(
                    Intent(context, SendRedpacketActivity::class.java).putExtra("chatInfo", chat), REQUEST_REDPACKET
                )
            })
        }
        // 商保: a guarantee for the one-to-one partner (SendSbMessageActivity sends it back through sendSBMessage).
        if (chat != null && chat.type == ChatInfo.TYPE_C2C) {
            list.add("商保" to {
                TUICore.startActivity(context, "SendSbMessageActivity",
                    Bundle().apply { putString("chatId", chat.id); putString("chatName", chat.chatName) })
            })
        }
        return list
    }

    private fun startForResult(name: String, param: Bundle?, requestCode: Int) {
        // Without a host fragment nothing starts, since the result has to come back to it.
        val host = fragment ?: return
        TUICore.startActivity(host, name, param, requestCode)
    }

    private fun pickMedia() {
        // Up to nine items of any media type. Each returned item that has a path is sent as its
        // own message, in the order returned.
        val activity = context as? Activity ?: return
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(GlideEngine2.createGlideEngine())
            .setMaxSelectNum(9)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                    result?.forEach { sendMedia(it) }
                }

                override fun onCancel() {}
            })
    }

    private fun sendMedia(media: LocalMedia) {
        // realPath is preferred, and an item with neither path is skipped.
        val path = media.realPath ?: media.path ?: return
        if (media.mimeType?.startsWith("video") == true) {
            // A frame taken from the video is saved as the cover. When no frame can be read, the
            // message gets the cover path with no file behind it and a size of 0 by 0.
            val cover = BobFileUtils.getInstance().getPicturePath(context, "video_cover_${System.currentTimeMillis()}.jpg")
            val bitmap = BobFileUtils.getInstance().getVideoCoverBit(path)
            if (bitmap != null) BobFileUtils.getInstance().saveBitmapToPath(cover, bitmap)
            send(ChatMessageBuilder.buildVideoMessage(cover, path, bitmap?.width ?: 0, bitmap?.height ?: 0, media.duration))
        } else {
            send(ChatMessageBuilder.buildImageMessage(Uri.fromFile(File(path))))
        }
    }

    private fun takeVideo() {
        // The camera reports back through a callback stored on CameraActivity, set here before the
        // camera starts. A recording returns a video path, and a photo returns just an image path.
        CameraActivity.mCallBack = object : IUIKitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                val intent = data as? Intent ?: return
                val image = intent.getStringExtra("camera_image_path")
                val video = intent.getStringExtra("camera_video_path")
                if (video.isNullOrEmpty()) {
                    // A photo without an image path is dropped.
                    send(ChatMessageBuilder.buildImageMessage(Uri.fromFile(File(image ?: return))))
                } else {
                    send(
                        ChatMessageBuilder.buildVideoMessage(
                            image, video, intent.getIntExtra("image_width", 0), intent.getIntExtra("image_height", 0),
                            intent.getLongExtra("video_time", 0)
                        )
                    )
                }
            }
        }
        // 拍摄 takes a photo or records a video, as the user picks.
        CustomDialogUtils.getInstance().showSheetDialog(context, listOf("拍照", "录像")) { index ->
            val type = if (index == 1) CameraActivity.TYPE_VIDEO else CameraActivity.TYPE_PHOTO
            // Index 1 records a video; any other index takes a photo.
            context.startActivity(Intent(context, CameraActivity::class.java).putExtra("camera_type", type))
        }
    }

    /** Loading the group learns the user's role in it, which the picker reads (所有人 for owners and admins). */
    private fun chooseAtMembers(groupId: String) {
        // The picker starts only once the group has loaded.
        GroupInfoProvider().loadGroupInfo(groupId, object : IUIKitCallback<GroupInfo>() {
            override fun onSuccess(data: GroupInfo?) =
                startForResult("ChooseAtGroupMemberActivity", Bundle().apply { putString("groupId", groupId) }, REQUEST_AT)
        })
    }

    /** Results of the pickers the more panel started; the host screen passes them on. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The member picker answers with result code 3 instead of RESULT_OK, so this case is
        // checked before the OK filter below.
        if (requestCode == REQUEST_AT && resultCode == 3 && data != null) {
            val names = data.getStringArrayListExtra("groupMemberNameList") ?: return
            val ids = data.getStringArrayListExtra("groupMemberIdList") ?: return
            // Ids and names are paired by position, and zip stops at the shorter list.
            atUserIds.addAll(ids)
            ids.zip(names).forEach { (id, name) -> atNames[id] = name }
            // The names follow the "@" typed, each further one with an "@" of its own.
            val at = names.joinToString(" @", postfix = " ")
            // The "@" may have been deleted or the text shortened in the meantime, so the insert
            // point is clamped to the text length.
            val end = (atIndex + 1).coerceAtMost(editText.text.length)
            editText.text.insert(end, at)
            editText.setSelection(end + at.length)
            return
        }
        // The remaining pickers report RESULT_OK; a cancel or missing data sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_LOCATION -> (data.getSerializableExtra("mapLocation") as? MapLocation)?.let {
                send(ChatMessageBuilder.buildMapLocationMessage(it))
            }
            REQUEST_FILE -> data.data?.let { send(ChatMessageBuilder.buildFileMessage(it)) }
            // The collections screen returns an array under bobData that can mix folders and
            // collected items.
            REQUEST_COLLECT -> sendPicked(data.getSerializableExtra("bobData") as? Array<*>)
        }
    }

    /** Folders picked from the collections go as folder cards, collected items as messages. */
    private fun sendPicked(items: Array<*>?) {
        items ?: return
        // Folders are sent at once, each as one custom message; collected items follow once they
        // are converted.
        items.filterIsInstance<BobFileMessage>().forEach { send(ChatMessageBuilder.buildCustomMessage(it)) }
        val collects = items.filterIsInstance<Collect>()
        if (collects.isEmpty()) return
        val owner = fragment ?: return
        // The conversion runs in the fragment's lifecycle scope, so it is cancelled if the
        // fragment is destroyed first. A null result sends nothing.
        owner.lifecycleScope.launch {
            collectToMessagesTask(collects.toTypedArray())?.forEach { send(it) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun configVoiceButton() {
        // The listener returns true for every event, so the button handles the whole gesture
        // itself.
        voiceButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    voiceButton.text = "松开 发送"
                    // The overlay over the screen: sliding up to its left cancels, to its right types instead.
                    recordView = RecordAudioView(context).also {
                        it.onActionChangeListener = recordListener
                        (rootView as ViewGroup).addView(it)
                    }
                    // A failed start leaves recorder null, so the later stopRecord returns false
                    // and nothing is sent.
                    startRecord()
                }
                // Moves go to the overlay, which tracks where the finger is.
                MotionEvent.ACTION_MOVE -> recordView?.handleMove(event.rawX, event.rawY, event.action)
                MotionEvent.ACTION_UP -> {
                    voiceButton.text = "按住 说话"
                    val view = recordView ?: return@setOnTouchListener true
                    view.handleMove(event.rawX, event.rawY, event.action)
                    // On release, left drops the recording and plain release sends it. Right stops
                    // the recording but keeps the overlay in its text mode for the callbacks
                    // below; if that stop fails, the overlay closes instead.
                    when (view.getAction()) {
                        RecordAudioView.Action.ACTION_LEFT -> closeRecord(false)
                        RecordAudioView.Action.ACTION_RIGHT -> if (stopRecord()) view.updateTextUi() else closeRecord(false)
                        RecordAudioView.Action.ACTION_RECORD -> closeRecord(true)
                    }
                }
                // A cancelled gesture, for example when a parent takes the touch, drops the
                // recording.
                MotionEvent.ACTION_CANCEL -> {
                    voiceButton.text = "按住 说话"
                    closeRecord(false)
                }
            }
            true
        }
    }

    private val recordListener = object : RecordAudioView.OnActionChangeListener {
        override fun onCancelClick() = closeRecord(false)

        // After a release to the right the recording is already stopped. closeRecord then only
        // removes the overlay, and sendRecord sends the kept file and duration.
        override fun onsendAudioClick() {
            closeRecord(false)
            sendRecord()
        }

        override fun onSendTextClick(text: String) {
            closeRecord(false)
            // Text from the overlay goes as a text message; blank text sends nothing.
            if (text.isNotBlank()) send(ChatMessageBuilder.buildTextMessage(text))
        }

        override fun onChange(action: RecordAudioView.Action) {}
    }

    /** Takes the overlay away and stops the recording; with [send] what was recorded is sent. */
    private fun closeRecord(send: Boolean) {
        // The overlay is removed first, and the recording is stopped even when no overlay was
        // shown.
        recordView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        recordView = null
        if (stopRecord() && send) sendRecord()
    }

    private fun startRecord() {
        // Each press gets a new cache file, named by the current time.
        val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.m4a")
        recordFile = file
        recordStart = System.currentTimeMillis()
        // created holds the recorder through a failure in setup or start so it can be released;
        // recorder stays null in that case.
        var created: MediaRecorder? = null
        recorder = try {
            @Suppress("DEPRECATION")
            MediaRecorder().also { created = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            created?.release()
            ToastUtil.toastShortMessage("录音失败")
            null
        }
    }

    /** Stops the recording; false when none was going or it failed. */
    private fun stopRecord(): Boolean {
        val rec = recorder ?: return false
        // Cleared first, so a second stop finds nothing and returns false.
        recorder = null
        // Measured from the press, so the recorder's setup time counts. A press held 800 ms gives
        // 800, which sendRecord refuses as too short.
        recordDuration = (System.currentTimeMillis() - recordStart).toInt()
        try {
            // MediaRecorder.stop throws when nothing usable was recorded. The file is then deleted
            // and false returned, and release in finally frees the recorder in either case.
            rec.stop()
        } catch (e: Exception) {
            recordFile?.delete()
            return false
        } finally {
            rec.release()
        }
        return true
    }

    private fun sendRecord() {
        // Under one second nothing is sent: 999 ms is refused and 1000 ms goes.
        if (recordDuration < 1000) {
            ToastUtil.toastShortMessage("说话时间太短")
            return
        }
        send(ChatMessageBuilder.buildAudioMessage(recordFile?.absolutePath, recordDuration))
    }

    private val layoutListener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
        val root = rootView ?: return@OnGlobalLayoutListener
        val rect = Rect()
        root.getWindowVisibleDisplayFrame(rect)
        // The keyboard height is the part of the root below the visible frame. A 2000 px root with
        // a frame bottom at 1200 gives 800, reported as showing because 800 > 400.
        val height = (root.height - rect.bottom).coerceAtLeast(0)
        // Layout passes fire often, so only a change in height reaches the listeners.
        if (height != lastKeyboardHeight) {
            lastKeyboardHeight = height
            keyBoardListeners.forEach { it.onKeyBoardChange(height, height > root.height / 5) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added while attached and removed on detach, so the listener lasts only as long as the
        // view's window.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    private class ActionAdapter(val actions: List<Pair<String, () -> Unit>>) : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_input_more_action, parent, false))

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.action_name).text = actions[position].first
            // The bound position stays valid because the adapter's list does not change after it
            // is created.
            holder.itemView.setOnClickListener { actions[position].second() }
        }

        override fun getItemCount() = actions.size
    }

    companion object {
        /**
         * Request codes for the pickers. 143 matches the bulk-send box's request code, and
         * ChatView uses 148 for the group profile.
         */
        const val REQUEST_LOCATION = 121
        const val REQUEST_COLLECT = 143
        const val REQUEST_FILE = 145
        const val REQUEST_REDPACKET = 146
        const val REQUEST_AT = 147
    }
}
