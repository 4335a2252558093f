/*
 * Lets the user compose a red packet in a chat and sends it, first as a payment through the view
 * model and then as a chat message. onCreate reads the ChatInfo, picks a starting packet type from
 * the conversation kind, and in groups fetches the members to show a count. The type sheet, the
 * member picker (request 1000) and the send button all go through onClick, which sets curType,
 * curUserId and curUserName; the send branch later reads these. Sending checks the form, opens a
 * password dialog and, on a six-character password, asks the view model to send to a user or to a
 * group. The view model's sendRedpacketLV result then builds a chat message, sends it through
 * ChatProvider and hands it back as the activity result before finishing.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.OnPwdChangeListener
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedPacketMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util.RedpacketType
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util.RedpacketViewModel
import com.tencent.qcloud.tuikit.tuichat.model.ChatProvider
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder

class SendRedpacketActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built on first use; only the send observer uses it, to post the finished red packet message.
     */
    private val chatProvider: ChatProvider by lazy {
        ChatProvider()
    }
    /**
     * First accessed when onCreate registers the sendRedpacketLV observer, so it is created then.
     */
    private val viewModel: RedpacketViewModel by lazy {
        createViewModel(RedpacketViewModel::class.java)
    }
    /**
     * Set once in onCreate; its id is the group or peer id, and its type decides between the user
     * and group send paths.
     */
    private var chatInfo: ChatInfo? = null
    /**
     * Null until onCreate sets it, then changed by the type sheet; while it is null the send
     * branch returns without a message.
     */
    private var curType: RedpacketType? = null
    /**
     * Stays empty until the member picker returns, and an empty value blocks an exclusive send.
     */
    private var curUserId: String = ""
    private var curUserName: String = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_send_redpacket
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must put a ChatInfo under "chatInfo"; the unchecked cast throws if it is
        // missing or of another type.
        chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        topBar.setTitle(getString(R.string.send_redpacket))
            .setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_ffeee9_to_f9f9f9)
        chatInfo?.let {
            if (it.type == V2TIMConversation.V2TIM_GROUP) {
                curType = RedpacketType.TYPE_PIN
                findViewById<TextView>(R.id.tvGroupMemberCount)
                    .text = getString(R.string.group_member_count_fmt, "-")
                loadGroupMembers(it.id)
            } else {
                // 单聊
                curType = RedpacketType.TYPE_NORMAL
                // Hides the type selector, the count group and the member count, so a one-to-one
                // chat can only send the normal type.
                findViewById<TextView>(R.id.tvType).visibilty(false)
                findViewById<Group>(R.id.groupNum).visibilty(false)
                findViewById<TextView>(R.id.tvGroupMemberCount).visibilty(false)
                findViewById<TextView>(R.id.tvMoneyTitle).setText("示例币数量")
            }
        }

        findViewById<EditText>(R.id.editMoney).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the raw text with no formatting: typing "12.5" shows "12.5", and
                // clearing the field shows an empty label.
                updateMoney(s.toString())
            }
        })

        // Fills the label before the user has typed anything.
        updateMoney("0.00")

        findViewById<TextView>(R.id.tvType).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        findViewById<View>(R.id.vNumBg).setOnClickListener(this)

        // The triple is read as success flag, packet id and bean; a failed send (first false) is
        // ignored here.
        viewModel.sendRedpacketLV.observe(this) {
            if (it.first) {
                ToastUtil.toastShortMessage("红包发送成功")
                val redpacketBean = it.third
                // The packet id must be set before the message is built, because the message is
                // made from this bean.
                redpacketBean.packetId = it.second
                val message = ChatMessageBuilder.buildRedpacketMessage(redpacketBean)
                chatProvider.sendMessage(
                    message,
                    chatInfo,
                    object : IUIKitCallback<TUIMessageBean>() {
                        // On success the sent message is returned to the caller under
                        // "messageBean" and the screen closes; on error only a toast shows and the
                        // screen stays open.
                        override fun onSuccess(data: TUIMessageBean?) {
                            super.onSuccess(data)
                            val intent = Intent()
                            intent.putExtra("messageBean", data)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                            super.onError(module, errCode, errMsg)
                            ToastUtil.toastShortMessage(errMsg)
                        }
                    }
                )
            }
        }
    }

    private fun loadGroupMembers(groupId: String) {
        V2TIMManager.getGroupManager().getGroupMemberList(
            groupId, 0, 0,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                    // The count is the size of the memberInfoList from this one call; a null
                    // result shows 0.
                    val groupCount =
                        if (v2TIMGroupMemberInfoResult != null) v2TIMGroupMemberInfoResult.memberInfoList.size else 0
                    findViewById<TextView>(R.id.tvGroupMemberCount)
                        .text = getString(R.string.group_member_count_fmt, groupCount.toString())
                }

                // A failed lookup keeps the "-" placeholder.
                override fun onError(code: Int, msg: String?) {
                    findViewById<TextView>(R.id.tvGroupMemberCount)
                        .text = getString(R.string.group_member_count_fmt, "-")
                }
            })
    }

    /**
     * Only changes the display; nothing here limits or checks the amount.
     */
    private fun updateMoney(moneyStr: String) {
        val tvMaxMoney = findViewById<TextView>(R.id.tvMaxMoney)
        tvMaxMoney.text = moneyStr
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the member picker's request code 1000 with RESULT_OK is handled; cancelling keeps
        // the earlier choice.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            val groupMemberIdList =
                data.getSerializableExtra("groupMemberIdList") as Array<String>
            val groupMemberNameList =
                data.getSerializableExtra("groupMemberNameList") as Array<String>
            // Both arrays must be non-empty; only the first id and name are taken, matching the
            // single-choice picker opened with isSingle.
            if (!groupMemberIdList.isNullOrEmpty() && !groupMemberNameList.isNullOrEmpty()) {
                curUserId = groupMemberIdList[0]
                curUserName = groupMemberNameList[0]
                findViewById<TextView>(R.id.tvNumUnit).text = curUserName
            }
        }
    }

    /**
     * Finds the tapped control by comparing it with each view looked up by id.
     */
    override fun onClick(v: View?) {
        // 选择专属人
        if (v == findViewById<View>(R.id.vNumBg)) {
            // The picker opens only in exclusive mode; in the other modes tapping this area does
            // nothing.
            if (curType == RedpacketType.TYPE_EXCLUSIVE) {
                val bundle = Bundle()
                bundle.putString("groupId", chatInfo?.id)
                bundle.putInt("groupMemberfilter", 0)
                bundle.putBoolean("isSingle", true)
                bundle.putString("title", "选择群成员")
                TUICore.startActivity(this, "ChooseGroupMemberActivity", bundle, 1000)
            }
        }
        // 选择红包类型
        else if (v == findViewById<TextView>(R.id.tvType)) {
            // Sheet positions map by index to the types (0 pin, 1 normal, 2 exclusive), so the
            // string array order must match this when.
            val typeList = resources.getStringArray(R.array.redpacket_types)
            CustomDialogUtils.getInstance()
                .showSheetDialog(this, typeList.asList()) { position: Int ->
                    findViewById<TextView>(R.id.tvType).text = typeList[position]
                    when (position) {
                        // The pin and normal branches restore the count field and the plain "ge"
                        // unit that exclusive mode replaces.
                        0 -> {
                            // 拼手气
                            curType = RedpacketType.TYPE_PIN
                            findViewById<TextView>(R.id.tvMoneyTitle).text =
                                getString(R.string.total_money)
                            findViewById<TextView>(R.id.tvGroupMemberCount).visibilty(true)
                            findViewById<EditText>(R.id.editNum).visibilty(true)
                            findViewById<TextView>(R.id.tvNumTitle).text = getString(R.string.redpacket_num)
                            findViewById<TextView>(R.id.tvNumUnit).text = getString(R.string.ge)
                            findViewById<TextView>(R.id.tvNumUnit).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        1 -> {
                            // 普通
                            curType = RedpacketType.TYPE_NORMAL
                            findViewById<TextView>(R.id.tvMoneyTitle).text =
                                getString(R.string.one_money)
                            findViewById<TextView>(R.id.tvGroupMemberCount).visibilty(true)
                            findViewById<EditText>(R.id.editNum).visibilty(true)
                            findViewById<TextView>(R.id.tvNumTitle).text = getString(R.string.redpacket_num)

                            findViewById<TextView>(R.id.tvNumUnit).text = getString(R.string.ge)
                            findViewById<TextView>(R.id.tvNumUnit).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        2 -> {
                            // 专属
                            curType = RedpacketType.TYPE_EXCLUSIVE
                            findViewById<TextView>(R.id.tvMoneyTitle).text =
                                getString(R.string.amount)
                            findViewById<TextView>(R.id.tvGroupMemberCount).visibilty(false)
                            findViewById<EditText>(R.id.editNum).visibilty(false)
                            findViewById<TextView>(R.id.tvNumTitle).text = getString(R.string.send_to_user)
                            // Shows any member chosen before, or blank if none, with a clickable
                            // icon pointing to the picker.
                            findViewById<TextView>(R.id.tvNumUnit).text = curUserName
                            findViewById<TextView>(R.id.tvNumUnit).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            com.tencent.qcloud.tuicore.R.drawable.icon_tag_clickable, 0)
                        }
                    }
                }
        }
        // 发送
        else if (v == findViewById<TextView>(R.id.tvSend)) {
            // Empty, non-numeric or out-of-range input leaves the count at 1. The field is not
            // parsed in exclusive mode, where it is hidden and the count stays 1.
            var numStr = 1 // 默认1个
            try {
                if (curType != RedpacketType.TYPE_EXCLUSIVE)
                    numStr = findViewById<EditText>(R.id.editNum).text.toString().toInt()
            } catch (e: Exception) {
            }
            // Leading or trailing spaces are kept; only a fully empty remark is replaced by the
            // default below.
            var remark = findViewById<EditText>(R.id.editRemark).text.toString()
            // Input such as "0" or "-3" parses and is stopped here, while "abc" stays at 1 and
            // passes.
            if (numStr < 1) {
                ToastUtil.toastShortMessage("红包个数不能小于1")
                return
            }
            // The amount is only checked for emptiness; it is passed on as typed, not parsed.
            val moneyStr = findViewById<EditText>(R.id.editMoney).text.toString()
            if (moneyStr.isEmpty()) {
                ToastUtil.toastShortMessage("请输入金额")
                return
            }
            if (remark.isEmpty()) {
                remark = getString(R.string.redpacket_defalut_remark)
            }
            if (curType == null)
                return

            // 如果是专属红包，判断是否选了专属人
            if (curType == RedpacketType.TYPE_EXCLUSIVE) {
                // Both an id and a name are needed; either one empty blocks the send.
                if (curUserId.isEmpty()) {
                    ToastUtil.toastShortMessage("请选择专属人")
                    return
                }
                if (curUserName.isEmpty()) {
                    ToastUtil.toastShortMessage("请选择专属人")
                    return
                }
            }
            // The type goes into the bean as its numeric value in string form; the packet id is
            // filled in later by the observer.
            val redpacketBean = RedPacketMessage("", remark, curType!!.value.toString(), curUserId)

            chatInfo?.apply {
                // The type and count are fixed at tap time, so changing the type while the dialog
                // is open does not change this send.
                val finalType = curType!!.value
                val finalNum = numStr

                CustomDialogUtils.getInstance().showPwdDialog(
                    this@SendRedpacketActivity,
                    redpacketBean,
                    object : OnPwdChangeListener {
                        // Any password that is not exactly six characters is ignored here without
                        // a message.
                        override fun onChange(pwd: String, data: Any?) {
                            // 这里密码为6位数
                            if (pwd.isNotEmpty() && pwd.length == 6)
                                chatInfo?.let { info ->
                                    if (info.type == V2TIMConversation.V2TIM_C2C)
                                        // The code casts data back to RedPacketMessage, so the
                                        // dialog is expected to return the bean it was given.
                                        viewModel.sendRedpacketToUser(pwd, info.id, moneyStr, data as RedPacketMessage)
                                    else
                                        viewModel.sendRedpacketToGroup(
                                            pwd, info.id, moneyStr,
                                            finalNum, finalType, data as RedPacketMessage
                                        )
                                }
                        }
                    }
                )
            }
        }
    }
}
