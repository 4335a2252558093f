/*
 * Shows the "more" actions for one contact passed in the "friendInfo" extra: delete, blacklist,
 * do-not-disturb, pin, clear history, common groups, record search, complaint, and sharing the
 * contact as a card. onCreate reads the contact, registers LiveData observers on two view models,
 * then calls init to load the toggle states through the presenter and listeners to attach
 * handlers. Results from started screens come back through onActivityResult and are keyed on
 * request code: 1011 for forward selection, 112 then 145 for the complaint flow. A successful
 * deletion or a finished complaint returns CODE_DELETE to the caller. leaveStr carries the leave
 * message from createNewGroup to the asynchronous onCreateGroupResult.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.CreateGroupBean
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.getMaxByteStr
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.presenter.FriendProfilePresenter
import java.util.ArrayList
import java.util.HashMap

class FriendProfileMoreActivity : BaseActivity(), View.OnClickListener {
    companion object {
        @JvmField
        var CODE_DELETE: Int = 9
    }

    private var presenter: FriendProfilePresenter? = null
    /**
     * Set in createNewGroup and read later in onCreateGroupResult, once the group exists, to
     * attach the leave message to the card.
     */
    private var leaveStr: String? = null

    private var friendInfo: ContactItemBean? = null
    /**
     * Both view models are created lazily on first access, which happens when onCreate registers
     * the observers.
     */
    private val viewModel by lazy { createViewModel(UserViewModel::class.java) }
    private val chatGroupViewModel by lazy { createViewModel(ChatGroupViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_info_more
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later step depends on the contact, so the screen closes at once when the extra is
        // missing or null.
        friendInfo = intent.getSerializableExtra("friendInfo") as ContactItemBean?
        if (friendInfo == null) {
            finish()
            return
        }
        topBar.setTitle(getString(R.string.more))

        // Only an explicit false switches to the reduced layout. A null isFriend, or a contact
        // that is not loaded, keeps the full layout.
        if (friendInfo?.isFriend == false) {
            findViewById<ScrollView>(R.id.maxContair).visibility = View.GONE
            findViewById<LinearLayout>(R.id.minContair).visibility = View.VISIBLE
        }

        // hideProgress pairs with showProgress in delete(). A false or null result only dismisses
        // the progress and keeps the screen open.
        viewModel.deleteFriendLV.observe(this) {
            hideProgress()
            if (it != true) return@observe

            val replyIntent = Intent()
            replyIntent.putExtra("action", CODE_DELETE)
            setResult(Activity.RESULT_OK, replyIntent)
            finish()
        }

        chatGroupViewModel.createGroupLV.observe(this) {
            onCreateGroupResult(it)
        }

        viewModel.commonGroupsLV.observe(this) {
            // A null list is shown as 0, so the label reads "0个".
            findViewById<TagLayout>(R.id.tagShareGroup).setRightText("${it?.size ?: 0}个")
        }
        // The common-group query runs only when the contact has a non-null id.
        friendInfo?.id?.let {
            viewModel.getCommonGroup(it)
        }

        findViewById<TagLayout>(R.id.tagShareGroup).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagSearchChatRecord).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagComplaint).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagComplaint2).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagShareToChat).setOnClickListener(this)

        // init and listeners run after the observers are registered and the click listeners are
        // set.
        init()
        listeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must equal 1011. A normal RESULT_OK from the
        // forward screen does not match here.
        if (resultCode == requestCode && requestCode == 1011 && data != null) {
            val chats =
                data.getSerializableExtra("forward_select_conversation_key") as ArrayList<Triple<String, String, Boolean>>
            val leaveMessage = data.getStringExtra("chatCardLeave")
            // A new group is created only when "newCreate" is set and more than one target was
            // chosen. For example, "newCreate" with a single chat falls through and sends the card
            // straight to that chat.
            if (data.getBooleanExtra("newCreate", false) && chats.size > 1) {
                createNewGroup(chats, leaveMessage)
            } else {
                chats.forEach {
                    val params = HashMap<String, Any?>()
                    params["chatId"] = it.first
                    params["isGroupChat"] = it.third
                    params["chatName"] = it.second
                    params["chatCardId"] = friendInfo?.id ?: ""
                    params["chatCardAvatar"] = friendInfo?.avatarUrl ?: ""
                    if (!leaveMessage.isNullOrEmpty()) {
                        params["chatCardLeave"] = leaveMessage
                    }
                    // Falls back to the id when the nickname is null or empty.
                    params["chatCardName"] = if (friendInfo?.nickName.isNullOrEmpty())
                        friendInfo?.id ?: ""
                    else
                        friendInfo?.nickName ?: ""

                    // One sendCardMessage call is made for each selected target, each with its own
                    // chatId and isGroupChat flag.
                    TUICore.callService(
                        "TUIChatService", "sendCardMessage", params
                    )
                }
            }
        }

        // When a complaint type is picked, its extras are copied into a new bundle and passed on
        // to ComplaintActivity with request code 145.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = Bundle()
            bundle.putAll(data.extras)
            TUICore.startActivity(this, "ComplaintActivity", bundle, 145)
        }

        // A completed complaint is reported to the caller with the same CODE_DELETE action as a
        // deletion.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            val replyIntent = Intent()
            replyIntent.putExtra("action", CODE_DELETE)
            setResult(Activity.RESULT_OK, replyIntent)
            finish()
        }
    }

    private fun init() {
        presenter = FriendProfilePresenter()

        // The list holds either zero ids or exactly one.
        val ids = arrayListOf<String>().apply {
            friendInfo?.let { add(it.id) }
        }
        // The lookup is asynchronous. On error the do-not-disturb switch is shown off, and on
        // success it is on only when data is exactly true.
        presenter!!.getC2CReceiveMessageOpt(ids, object : IUIKitCallback<Boolean>() {
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)
                findViewById<TagLayout>(R.id.tagMessageDistub).setCheck(false)
            }

            override fun onSuccess(data: Boolean?) {
                super.onSuccess(data)
                findViewById<TagLayout>(R.id.tagMessageDistub).setCheck(data == true)
            }
        })
        // The pin state is read synchronously. An empty id is passed when there is no contact.
        findViewById<TagLayout>(R.id.tagTopChat).setCheck(presenter!!.isTopConversation(friendInfo?.id ?: ""))
    }

    private fun listeners() {
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // The friend is deleted only after the positive button confirms. The content names the
            // contact by showName, or by an empty string.
            TUIKitDialog(this).builder().setCancelable(true)
                .setCancelOutside(true)
                .setContent(getString(R.string.delete_contactor_hint_fmt, friendInfo?.showName ?: ""))
                .setTitle(getString(R.string.notify))
                .setContentGravity(Gravity.CENTER)
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                    delete()
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null).show()
        }

        findViewById<TagLayout>(R.id.tagClearRecord).setOnClickListener {
            TUIKitDialog(this).builder().setCancelable(true)
                .setCancelOutside(true)
                .setContent(getString(R.string.clear_msg_tip))
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setPositiveButton(
                    getString(com.tencent.qcloud.tuicore.R.string.sure)
                ) {
                    val param = HashMap<String, Any?>()
                    // The event is still sent with an empty map when friendInfo is null.
                    friendInfo?.let { param["friendId"] = it.id }
                    TUICore.notifyEvent(
                        "eventUser",
                        "eventSubKeyC2CClearMessage",
                        param
                    )
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null).show()
        }

        findViewById<TagLayout>(R.id.tagMessageDistub).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // The isPressed check ignores changes made by code, such as setCheck in init, so
                // only a real tap updates the setting.
                if (!buttonView.isPressed) return
                val friendIds = arrayListOf<String>().apply {
                    friendInfo?.let { add(it.id) }
                }
                presenter!!.setC2CReceiveMessageOpt(friendIds, isChecked)
            }
        })

        findViewById<TagLayout>(R.id.tagTopChat).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Same guard as above: only a user tap changes the pin state.
                if (!buttonView.isPressed) return
                friendInfo?.let {
                    presenter!!.setConversationTop(it.id, isChecked)
                }
            }
        })

        // One listener serves both blacklist switches, tagBlack and tagBlack2. Turning a switch on
        // asks for confirmation first. Turning it off calls deleteBlack right away, with no
        // dialog.
        val blackListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!buttonView.isPressed) return
                if (isChecked) {
                    TUIKitDialog(this@FriendProfileMoreActivity).builder().setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getString(R.string.notify))
                        .setContent(getString(R.string.add_black_hint))
                        .setContentGravity(Gravity.CENTER)
                        .setDialogWidth(0.75f)
                        .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                            addBlack()
                        }
                        .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel)) {
                            // Cancel resets both switches, because either switch may be the one
                            // the user pressed.
                            findViewById<TagLayout>(R.id.tagBlack).setCheck(false)
                            findViewById<TagLayout>(R.id.tagBlack2).setCheck(false)
                        }.show()
                } else {
                    deleteBlack()
                }
            }

        }
        findViewById<TagLayout>(R.id.tagBlack2).setOnCheckedChangeListener(blackListener)
        findViewById<TagLayout>(R.id.tagBlack).setOnCheckedChangeListener(blackListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tagShareGroup -> {
                val bundle = Bundle()
                friendInfo?.let {
                    bundle.putBoolean("isGroupChat", false)
                    bundle.putString("chatId", it.id)
                }
                // The groups screen opens even without a contact, with an empty bundle.
                TUICore.startActivity("ShareGroupsActivity", bundle)
            }

            R.id.tagSearchChatRecord -> {
                // The record search opens only when there is a contact.
                friendInfo?.let {
                    val bundle = Bundle()
                    bundle.putBoolean("isGroupChat", false)
                    bundle.putString("chatId", it.id)
                    TUICore.startActivity("SearchChatRecordActivity", bundle)
                }
            }
            R.id.tagComplaint, R.id.tagComplaint2 -> {
                val bundle = Bundle()
                friendInfo?.let {
                    bundle.putBoolean("isGroupChat", false)
                    bundle.putString("chatId", it.id)
                }
                // complaintType is always set. The chosen type returns through request 112 in
                // onActivityResult.
                bundle.putString("complaintType", "user_complaint")
                TUICore.startActivity(this, "ComplaintTypeActivity", bundle, 112)
            }
            R.id.tagShareToChat -> {
                val bundle = Bundle()
                bundle.putString("chatCardName", friendInfo?.showName)
                // The selection returns through request 1011 and is handled in onActivityResult.
                TUICore.startActivity(this, "ForwardSelectActivity", bundle, 1011)
            }
        }
    }

    private fun addBlack() {
        // The id is split on commas and trailing empty pieces are dropped. For example, "u1" gives
        // ["u1"], while a null id becomes "", splits to [""], and ends as an empty list.
        val ids = ArrayList(listOf(*(friendInfo?.id ?: "").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
        presenter!!.addToBlackList(ids)
    }

    private fun createNewGroup(chats: ArrayList<Triple<String, String, Boolean>>, leaveStr: String?) {
        this.leaveStr = leaveStr
        val userNameBuilder = StringBuffer()
        // The member list starts with the logged-in user, followed by the first element of each
        // chosen chat.
        val selfUserId: String = V2TIMManager.getInstance().getLoginUser()
        // The group name is the user's own nickname followed by each chat name, each joined by a
        // comma, for example "Me,Ann,Bob". getMaxByteStr is then called on it with a limit of 30.
        userNameBuilder.append(TUIConfig.getSelfNickName())
        val memberIdSet: List<String> = arrayListOf(selfUserId).apply {
            chats.forEach {
                userNameBuilder.append(",").append(it.second)
                add(it.first)
            }
        }
        val groupName = getMaxByteStr(userNameBuilder.toString(), 30)
        // The cast holds because arrayListOf returns a mutable ArrayList. The result arrives
        // through createGroupLV in onCreateGroupResult.
        chatGroupViewModel.createGroup(memberIdSet as MutableList<String>, groupName)
    }

    private fun deleteBlack() {
        val ids = ArrayList(listOf(*(friendInfo?.id ?: "").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
        presenter!!.deleteFromBlackList(ids)
    }

    private fun delete() {
        // Nothing happens without an id. The progress shown here is hidden by the deleteFriendLV
        // observer in onCreate.
        friendInfo?.id?.let {
            showProgress()
            val loginUserId = V2TIMManager.getInstance().getLoginUser()
            viewModel.deleteFriend(it, loginUserId)
        }
    }

    /**
     * result holds a success flag, the created group (or null) and the group name.
     */
    private fun onCreateGroupResult(result: Triple<Boolean, CreateGroupBean?, String>) {
        if (result.first) {
            val groupId = result.second?.groupId
            val groupName = result.third
            // Without a group id, no invitations and no card are sent.
            if (groupId.isNullOrEmpty()) return
            // One invitation message is sent for each entry in agreeGroupList.
            result.second?.agreeGroupList?.forEach {
                val map = hashMapOf<String, Any>()
                map["chatId"] = it.userId
                map["chatName"] = it.nickName
                map["inviteId"] = it.id
                map["groupId"] = groupId
                map["groupNickName"] = groupName

                TUICore.callService(
                    "TUIChatService",
                    "sendInviteJoinGroupMessage",
                    map
                )
            }
            // The card is sent to the new group with the same fields that onActivityResult uses
            // for existing chats.
            val params = HashMap<String, Any?>()
            params["chatId"] = groupId
            params["isGroupChat"] = true
            params["chatName"] = groupName
            params["chatCardId"] = friendInfo?.id ?: ""
            params["chatCardAvatar"] = friendInfo?.avatarUrl ?: ""
            // leaveStr comes from createNewGroup. It is only set as a field when it is non-empty.
            if (!leaveStr.isNullOrEmpty()) {
                params["chatCardLeave"] = leaveStr!!
            }
            params["chatCardName"] = if (friendInfo?.nickName.isNullOrEmpty())
                friendInfo?.id ?: ""
            else
                friendInfo?.nickName ?: ""

            TUICore.callService(
                "TUIChatService", "sendCardMessage", params
            )
        }
    }
}
