/*
 * Assembles a chat screen's body and routes between its parts. Messages built in the InputView go
 * through the MessageHandler to the ChatPresenter, and the presenter fills the MessageAdapter and
 * asks for a scroll to the end. Loading starts once both setPresenter and setChatInfo have been
 * called, in either order, because each starts the presenter when the other value is already set.
 * Taps, long presses and avatar taps on messages go to itemClickListener. It opens the screen a
 * message kind points at, or runs the red-packet, zone and collection flows through view models
 * scoped to the activity.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TopBarLayout
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.ZoneCategoryMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobFileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.BuinessGroupInviteMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.InviteJoinGroupMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.MapLocationMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedpacketMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SBMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZoneCategoryMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZonePhotoMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.GoodMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.classicui.page.BuinessGroupMessageCardActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ShowMapLocationActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.CollectionViewModel
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileFolderDetailActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page.RedpacketDetailActivity
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util.RedpacketViewModel
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.MediaSelectActivity
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ZoneSettingActivity
import com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page.SearchChatRecordActivity

/**
 * The chat screen's body: a title bar, the message list and the input bar. The presenter loads
 * and sends; taps on messages open what each kind of message points at.
 */
class ChatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val titleBar: TopBarLayout
    val inputView: InputView
    private val messageList: RecyclerView
    private val adapter = MessageAdapter()
    private var presenter: ChatPresenter? = null
    private var chatInfo: ChatInfo? = null
    /**
     * stackFromEnd lays a short list out from the bottom, so the newest messages sit just above
     * the input bar.
     */
    private val layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this, true)
        titleBar = findViewById(R.id.chat_title_bar)
        inputView = findViewById(R.id.chat_input_layout)
        messageList = findViewById(R.id.chat_message_list)
        messageList.layoutManager = layoutManager
        messageList.adapter = adapter
        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires when an upward scroll (dy < 0) has reached the top, where
                // canScrollVertically(-1) is false, and asks the presenter for older messages.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) presenter?.loadOlder()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A programmatic scroll such as scrollToEnd does not enter the dragging state, so
                // only a user drag closes the keyboard and the panels.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputView.hideKeyboard()
                    inputView.hidePanels()
                }
            }
        })
        titleBar.configLeftNormalBack()
        // The back arrow finishes the hosting activity when the view's context is one, and does
        // nothing otherwise.
        titleBar.setLeftOnclickListener { (context as? Activity)?.finish() }
        // The input bar does not know the presenter: beans reach it through this handler, and
        // while no presenter is set they are dropped.
        inputView.setMessageHandler(object : InputView.MessageHandler {
            override fun sendMessage(message: TUIMessageBean?) {
                presenter?.sendMessage(message)
            }

            override fun scrollToEnd() = this@ChatView.scrollToEnd()
        })
    }

    fun setPresenter(presenter: ChatPresenter) {
        this.presenter = presenter
        // The presenter fills the adapter it is given, and onListChanged(true) scrolls to the
        // newest message.
        adapter.onItemClickListener = itemClickListener
        presenter.setAdapter(adapter)
        presenter.onListChanged = { toEnd -> if (toEnd) scrollToEnd() }
        // Starts loading here only if setChatInfo came first; otherwise setChatInfo starts it.
        chatInfo?.let { start(presenter, it) }
    }

    fun setChatInfo(chatInfo: ChatInfo) {
        this.chatInfo = chatInfo
        // The title falls back from the name to the id, and to an empty title when both are null.
        titleBar.setTitle(chatInfo.chatName ?: chatInfo.id ?: "")
        inputView.chatInfo = chatInfo
        // For C2C, the more button opens the partner's card through the chat id.
        if (chatInfo.type == ChatInfo.TYPE_C2C) {
            titleBar.configRightNormalMore()
            titleBar.setRightOnclickListener {
                TUICore.startActivity(context, "FriendCardActivity", Bundle().apply { putString("chatId", chatInfo.id) })
            }
        }
        if (chatInfo.type == ChatInfo.TYPE_GROUP) {
            titleBar.configRightNormalMore()
            titleBar.setRightOnclickListener {
                // The profile is started from the fragment, so its result with
                // REQUEST_GROUP_PROFILE comes back through TUIBaseChatFragment.onActivityResult to
                // handleActivityResult. With no fragment set, the tap does nothing.
                val host = inputView.fragment ?: return@setRightOnclickListener
                TUICore.startActivity(host, "GroupProfileActivity", Bundle().apply { putString("groupId", chatInfo.id) }, REQUEST_GROUP_PROFILE)
            }
        }
        // Search in the history is offered to C2C and group chats, but not to bulk sends.
        if (chatInfo.type == ChatInfo.TYPE_C2C || chatInfo.type == ChatInfo.TYPE_GROUP) {
            titleBar.configRight2Text("搜索")
            titleBar.setRight2OnclickListener {
                context.startActivity(
                    Intent(context, SearchChatRecordActivity::class.java)
                        .putExtra("isGroupChat", chatInfo.isGroup).putExtra("chatId", chatInfo.id)
                )
            }
        }
        // Starts loading if the presenter came first. Set again with another chat, the presenter
        // is given that chat and started again.
        presenter?.let { start(it, chatInfo) }
    }

    /** The group profile's result: the group dismissed closes the chat, a new name or remark is its title. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Anything other than an OK group-profile result with data belongs to the input bar's
        // pickers. For example, request 121 with RESULT_OK falls into this branch and reaches
        // InputView.
        if (requestCode != REQUEST_GROUP_PROFILE || resultCode != Activity.RESULT_OK || data == null) {
            inputView.handleActivityResult(requestCode, resultCode, data)
        } else if (data.getBooleanExtra("isDeleteGroup", false)) {
            (context as? Activity)?.finish()
        } else {
            // Without a chatName extra the title stays as it is. With one, the ChatInfo and the
            // title change together.
            data.getStringExtra("chatName")?.let { chatInfo?.chatName = it; titleBar.setTitle(it) }
        }
    }

    private fun start(presenter: ChatPresenter, chatInfo: ChatInfo) {
        presenter.setChatInfo(chatInfo)
        presenter.start()
    }

    fun scrollToEnd() {
        // An empty list has no last position, so nothing scrolls.
        if (adapter.itemCount > 0) messageList.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * This is null when the view sits in a context that is not a FragmentActivity. The view models
     * and the zone answer launcher are then null, and their flows do nothing.
     */
    private val activity: FragmentActivity? get() = context as? FragmentActivity

    /** A can-open check and an open this view asked for and awaits the answer of. */
    private var redpacketChecking = false
    private var redpacketOpening = false

    /**
     * The LiveData replays its kept value to a new observer. Here that replay arrives while the
     * flags are still false, because the lazy subscribes before the tap sets redpacketChecking.
     * Each flag is cleared on the first answer it accepts, so later values are ignored.
     */
    private val redpacketViewModel: RedpacketViewModel? by lazy {
        val host = activity ?: return@lazy null
        ViewModelProvider(host)[RedpacketViewModel::class.java].also { vm ->
            vm.isCanOpenRedpacketLV.observe(host) { (ok, canOpen, bean) ->
                if (!redpacketChecking) return@observe
                redpacketChecking = false
                // If the packet can be opened, the open request follows and its answer goes to the
                // second observer. If it cannot be opened, or the check failed, the detail screen
                // shows the packet as it stands.
                if (ok && canOpen == true) { redpacketOpening = true; vm.openRedpacket(bean) } else openRedpacketDetail(bean)
            }
            vm.openRedpacketLV.observe(host) { (ok, bean) ->
                if (!redpacketOpening) return@observe
                redpacketOpening = false
                // A successful open records the user in the message before the detail opens. A
                // failed open still shows the detail.
                if (ok) markRedpacketOpened(bean)
                openRedpacketDetail(bean)
            }
        }
    }

    private val collectionViewModel: CollectionViewModel? by lazy {
        val host = activity ?: return@lazy null
        // Only a successful add is reported; a failed add shows nothing here.
        ViewModelProvider(host)[CollectionViewModel::class.java].also { vm ->
            vm.addCollectionLV.observe(host) { if (it) ToastUtil.toastShortMessage("收藏成功") }
        }
    }

    /** The zone message tapped last. */
    private var zoneToOpen: ZoneCategoryMessage? = null

    /**
     * Answers userPrivateAnswerIsSet. With no question set, the zone opens at once. Otherwise the
     * answer screen gets the question as bobData, and the zone opens through zoneAnswer once it
     * returns OK. A failed check, or no zone tapped in this view, opens nothing.
     */
    private val zoneQuestionViewModel: ChatGroupViewModel? by lazy {
        val host = activity ?: return@lazy null
        ViewModelProvider(host)[ChatGroupViewModel::class.java].also { vm ->
            vm.zoneQuestionLV.observe(host) { (ok, _, question) ->
                val zone = zoneToOpen ?: return@observe
                if (!ok) return@observe
                if (question.isNullOrEmpty()) openZone(zone)
                else zoneAnswer?.launch(
                    Intent(context, ZoneSettingActivity::class.java).putExtra("isValidate", true)
                        .putExtra("userId", zone.userId).putExtra("bobData", question)
                )
            }
        }
    }

    /** The answer screen's result: the zone opens once the answer was right. */
    private val zoneAnswer: ActivityResultLauncher<Intent>? by lazy {
        // The registry form without a LifecycleOwner may be called after the activity has started,
        // here on the first tap on someone else's zone.
        activity?.activityResultRegistry?.register("zoneAnswer", ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) zoneToOpen?.let(::openZone)
        }
    }

    private fun openZone(zone: ZoneCategoryMessage) {
        TUICore.startActivity(context, "ZoneAlbumDetailActivity", Bundle().apply {
            putString("bobData", zone.userId)
            // A category id that is not a number is passed as -1: "12" gives 12 and "abc" gives
            // -1.
            putLong("zoneAlbumId", zone.categoryId.toLongOrNull() ?: -1L)
        })
    }

    private fun openRedpacketDetail(bean: RedpacketMessageBean) {
        // A packet without an id opens nothing.
        val id = bean.redPacketMessage?.packetId ?: return
        context.startActivity(Intent(context, RedpacketDetailActivity::class.java).putExtra("bobData", id))
    }

    /** Adds the user to the packet's receivers in the message everyone sees. */
    private fun markRedpacketOpened(bean: RedpacketMessageBean) {
        // The user is added to receiveIds once, so a second open adds no duplicate, and null
        // receivers start from an empty list (null plus user u gives [u]). The packet is then
        // serialized to JSON as the custom element's UTF-8 data, and modifyMessage sends the
        // changed message.
        val packet = bean.redPacketMessage ?: return
        val user = V2TIMManager.getInstance().loginUser ?: return
        val receivers = (packet.receiveIds ?: emptyList()).toMutableList()
        if (!receivers.contains(user)) receivers.add(user)
        packet.receiveIds = receivers
        val message = bean.v2TIMMessage ?: return
        // A message without a custom element keeps its data, but modifyMessage still runs.
        message.customElem?.data = Gson().toJson(packet).toByteArray(Charsets.UTF_8)
        V2TIMManager.getMessageManager().modifyMessage(message, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage?) {
                // Redraws the whole list so the bubble reflects the changed receivers. A failed
                // modify leaves the list as it was.
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    private val itemClickListener = object : OnItemClickListener {
        override fun onMessageClick(view: View, position: Int, messageBean: TUIMessageBean) {
            val ctx = context
            // Kinds without a branch, and beans whose payload is null, do nothing on a tap.
            when (messageBean) {
                is ImageMessageBean, is VideoMessageBean -> ctx.startActivity(
                    Intent(ctx, MediaSelectActivity::class.java).putExtra("open_message_scan", messageBean)
                )
                is MapLocationMessageBean -> messageBean.mapLocation?.let {
                    ctx.startActivity(Intent(ctx, ShowMapLocationActivity::class.java).putExtra("mapLocation", it))
                }
                is RedpacketMessageBean -> {
                    val packet = messageBean.redPacketMessage ?: return
                    // The packet counts as opened when the login user is among its receivers.
                    val opened = packet.receiveIds?.contains(V2TIMManager.getInstance().loginUser) == true
                    // The detail opens directly for a packet the user already opened, or for one
                    // the user sent in a one-to-one chat; any other packet is checked first. For
                    // example, the user's own packet in a group still goes through the check.
                    if (opened || (messageBean.isSelf && !messageBean.isGroup)) openRedpacketDetail(messageBean)
                    else redpacketViewModel?.let { redpacketChecking = true; it.isCanOpenRedpacket(messageBean) }
                }
                is BuinessGroupInviteMessageBean -> messageBean.buinessGroupInviteMessage?.let {
                    ctx.startActivity(Intent(ctx, BuinessGroupMessageCardActivity::class.java).putExtra("messageBean", it))
                }
                is BobFileMessageBean -> messageBean.bobFileMessage?.let {
                    // A folder id that is not a number becomes -1.
                    ctx.startActivity(
                        Intent(ctx, FileFolderDetailActivity::class.java)
                            .putExtra("folderId", it.folderId.toLongOrNull() ?: -1L)
                            .putExtra("userId", it.userId)
                    )
                }
                is CardMessageBean -> messageBean.cardMessage?.let {
                    TUICore.startActivity(ctx, "FriendCardActivity", Bundle().apply { putString("chatId", it.userId) })
                }
                is InviteJoinGroupMessageBean -> messageBean.message?.let {
                    TUICore.startActivity(ctx, "ApplyJoinGroupActivity", Bundle().apply {
                        putString("bobData", it.groupId)
                        putString("createId", it.inviteId)
                    })
                }
                is ZoneCategoryMessageBean -> messageBean.message?.let {
                    // Someone else's zone opens only after his access question, if he set one. The
                    // view model subscribes first, so an answer kept from before a recreation finds
                    // no zone to open.
                    val questions = zoneQuestionViewModel
                    // zoneToOpen is set before the check, so the answer finds this zone. A later
                    // tap on another zone replaces it.
                    zoneToOpen = it
                    // The user's own zone opens without the question check.
                    if (it.userId == V2TIMManager.getInstance().loginUser) openZone(it)
                    else questions?.userPrivateAnswerIsSet(it.userId, 0)
                }
                is SBMessageBean -> TUICore.startActivity(ctx, "SBComplaintActivity", Bundle().apply {
                    // Passes the message's userID, null without an underlying message, together
                    // with whether the user sent this message.
                    putString("bobData", messageBean.v2TIMMessage?.userID)
                    putBoolean("isSender", messageBean.isSelf)
                })
                is ZonePhotoMessageBean -> messageBean.message?.let {
                    TUICore.startActivity(ctx, "ZonePhotoMediaListActivity", Bundle().apply {
                        // An album id that is not a number becomes -1.
                        putLong("zonePhotoId", it.albumId.toLongOrNull() ?: -1L)
                        putString("userId", it.userId)
                        putString("zonePhotoName", it.albumName)
                    })
                }
                is GoodMessageBean -> messageBean.goodMessage?.let {
                    TUICore.startActivity(ctx, "GoodDetailActivity", Bundle().apply { putLong("goodId", it.goodId) })
                }
            }
        }

        override fun onMessageLongClick(view: View, position: Int, messageBean: TUIMessageBean) {
            // The entries are built on each press from the message kind. The sheet shows their
            // titles in this order, and a tap runs the entry at that index.
            val actions = mutableListOf<Pair<String, () -> Unit>>()
            if (messageBean is TextMessageBean) {
                actions.add("复制" to {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts the bean's text on the clipboard as plain text labelled "message".
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", messageBean.text))
                    ToastUtil.toastShortMessage("已复制")
                })
            }
            // The collect entry appears only for kinds that collectContent maps: text, a picture
            // with an image of type 0 that has a url, or a video with a video element.
            collectContent(messageBean)?.let { (content, type) ->
                actions.add("收藏" to {
                    // A video is kept by its download address, which sender and receiver both have.
                    if (messageBean is VideoMessageBean) {
                        messageBean.getVideoUrl(object : V2TIMValueCallback<String> {
                            override fun onSuccess(videoUrl: String?) {
                                // An empty address, or a failed lookup, adds nothing.
                                if (!videoUrl.isNullOrEmpty()) collectionViewModel?.addToCollectFolder(null, videoUrl, 3)
                            }
                            override fun onError(code: Int, desc: String?) {}
                        })
                    } else {
                        // Type 1 (text) or 2 (picture), with the content from collectContent and a
                        // null folder argument.
                        collectionViewModel?.addToCollectFolder(null, content, type)
                    }
                })
            }
            // Recall is offered only for the user's own messages that were sent successfully, not
            // for ones still sending or failed.
            if (messageBean.isSelf && messageBean.status == TUIMessageBean.MSG_STATUS_SEND_SUCCESS) {
                actions.add("撤回" to { presenter?.revokeMessage(messageBean) })
            }
            actions.add("删除" to { presenter?.deleteMessage(messageBean) })
            // An index outside the list, through getOrNull, runs nothing.
            CustomDialogUtils.getInstance().showSheetDialog(context, actions.map { it.first }) { index ->
                actions.getOrNull(index)?.second?.invoke()
            }
        }

        override fun onUserIconClick(view: View, position: Int, messageBean: TUIMessageBean) {
            // The user's own avatar opens nothing; other avatars open the sender's card.
            if (messageBean.isSelf) return
            TUICore.startActivity(context, "FriendCardActivity", Bundle().apply { putString("chatId", messageBean.sender) })
        }
    }

    /**
     * What a message keeps in the collections: (content, type 1 text / 2 picture / 3 video). A
     * video's content, its download address, is asked for when it is collected.
     */
    private fun collectContent(bean: TUIMessageBean): Pair<String, Int>? = when (bean) {
        is TextMessageBean -> bean.text to 1
        is ImageMessageBean -> bean.imageBeanList.firstOrNull { it.type == 0 }?.url?.let { it to 2 }
        is VideoMessageBean -> bean.v2TIMMessage?.videoElem?.let { "" to 3 }
        else -> null
    }

    companion object {
        /**
         * The InputView uses request codes 121 and 143 to 147, so 148 does not clash with them.
         */
        const val REQUEST_GROUP_PROFILE = 148
    }
}
