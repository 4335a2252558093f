/*
 * Shows the account-security settings as a list of text rows and routes taps on them to other
 * screens or to MeViewModel calls. Rows are plain label strings, and the adapter decides from each
 * label whether it shows a switch, which icon and which right-hand text it gets. The switch states
 * come from userBean, which is filled by meViewModel.getUserInfo through userInfoLV; a full rebind
 * then redraws every row. Results of settings updates, cache clearing, friend deletion and account
 * deletion come back through LiveData observers, which toast, hide the progress indicator or log
 * out. Account deletion runs through a verification screen that is started for a result.
 */
package com.welvozo.IMMall.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.wallet.PaySettingActivity
import com.welvozo.lanma.R

class AccountSecurityActivity : BaseActivity() {
    /**
     * Stays null until userInfoLV delivers; while null, every switch binds as unchecked because
     * the comparisons with 1 are false.
     */
    private var userBean: UserBean? = null

    /**
     * Binds each label to the TagLayout inside R.layout.item_setting; every flag is reset on each
     * bind because recycled views keep their old state.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_setting) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Hides the divider on the first row only.
                holder.setGone(R.id.vLine, holder.absoluteAdapterPosition == 0)
                val tagLayout = holder.itemView.findViewById<TagLayout>(ViewIds.tagItem)
                tagLayout.leftText = item
                tagLayout.isClick = true
                // Only these three labels get a switch; all other rows show the clickable arrow
                // instead.
                tagLayout.isShowSwitch = item == "接收临时消息" || item == "是否允许直接进群" || item == "消息助手"
                // A switch is checked only when the matching userBean flag equals exactly 1, so a
                // null userBean or any other value shows it off.
                if (item == "是否允许直接进群") {
                    tagLayout.isCheck = userBean?.inviteToGroup == 1
                } else if (item == "消息助手") {
                    tagLayout.isCheck = userBean?.appMsgAssistant == 1
                } else {
                    tagLayout.isCheck = false
                }
                // The same two labels get the down icon here and the "VIP3" right text below;
                // every other row gets the clickable icon and an empty right text.
                tagLayout.clickDrawableResouce =
                    if (item == "查看我的名片" || item == "添加我的等级限制") {
                        R.drawable.icon_setting_down
                    } else {
                        R.drawable.icon_tag_clickable
                    }
                tagLayout.rightText = if (item == "查看我的名片" || item == "添加我的等级限制") {
                    "VIP3"
                } else {
                    ""
                }
            }
        }
    }
    private val userViewModel: UserViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }
    private val contactProvider: ContactProvider by lazy {
        ContactProvider()
    }
    private val conversationProvider: ConversationProvider by lazy {
        ConversationProvider()
    }
    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    /**
     * Public, unlike the other view models, because ExitGroupCallback reaches it through the
     * activity reference to delete owned groups.
     */
    val groupViewModel: GroupViewModel by lazy {
        createViewModel(GroupViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_account_security
    }

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("账号安全")

        this.findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        this.findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Registers the switch as a child view so that taps on it reach the child-click listener
        // below instead of the row click.
        adapter.addChildClickViewIds(R.id.btnSwitch)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (position) {
                4 -> {
                    // Reads the switch after the tap has toggled it, so checked sends 1 and
                    // unchecked sends 0; the cast assumes btnSwitch is a Switch.
                    meViewModel.updateInviteGroup(if ((view as Switch).isChecked) 1 else 0)
                }
                8 -> {
                    // Sends the current userBean along with the new flag, so the update is based
                    // on whatever user info has been loaded, possibly null.
                    meViewModel.updateUserSetting(
                        user = userBean,
                        appMsgAssistant = if ((view as Switch).isChecked) 1 else 0
                    )
                }
                else -> {}
            }
        }
        // A false result is silent; only true shows the success toast.
        meViewModel.updateInviteGroupLV.observe(this) {
            if (it) {
                ToastUtil.toastShortMessage("设置成功")
            }
        }
        // Last step of account deletion: deleteAccount in onActivityResult posts true here, which
        // logs the user out.
        meViewModel.deleteAccountLV.observe(this) {
            if (it) {
                // 退出登录
                UserManager.logout()
            }
        }

        // The click positions below index into this list, so reordering the labels changes which
        // screen each row opens.
        adapter.setNewInstance(
            mutableListOf(
                "修改手机号",
                "修改密码",
                "支付密码",
                "密保问题设置",
            )
        )
        // Pairs with showProgress before clearCache; the toast is shown whatever value is posted.
        meViewModel.clearCacheLV.observe(this) {
            hideProgress()
            ToastUtil.toastShortMessage("清除缓存成功")
        }
        // Hides the progress shown in deleteAllFriend before deleteFriends; the toast appears only
        // on true.
        userViewModel.betachDeleteFriendLV.observe(this) {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("删除成功")
            }
        }
        // Stores the loaded user and rebinds every row so that the switch states follow its flags.
        meViewModel.userInfoLV.observe(this) {
            userBean = it
            adapter.notifyDataSetChanged()
        }
        meViewModel.openMsgCoinLV.observe(
            this
        ) {
            // A null or empty message means no confirmation is needed, so the assistant flag is
            // set to 1 at once; otherwise the message is shown and the flag is set only after the
            // user confirms.
            if (it.isNullOrEmpty()) {
                meViewModel.updateUserSetting(
                    user = userBean,
                    appMsgAssistant = 1
                )
            } else {
                TUIKitDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(getString(R.string.notify))
                    .setDialogWidth(0.75f)
                    .setContent(it)
                    .setPositiveButton(
                        getString(R.string.sure)
                    ) {
                        meViewModel.updateUserSetting(
                            user = userBean,
                            appMsgAssistant = 1
                        )
                    }
                    .setNegativeButton(getString(R.string.cancel)) {
                        // Cancelling rebinds the rows, which puts the switch back to the state
                        // stored in userBean.
                        adapter.notifyDataSetChanged()
                    }
                    .show()
            }
        }
        // Called after the observers above are registered, and its result fills userBean through
        // userInfoLV.
        meViewModel.getUserInfo()
        // Row positions 0 to 3 match the four labels set above: phone, login password, payment
        // password and security questions.
        adapter.setOnItemClickListener { _, view, i ->
            when (i) {
                0 -> {
                    startActivity(Intent(this, ModifyPhoneActivity::class.java))
                }
                1 -> {
                    startActivity(Intent(this, LoginPwdSettingActivity::class.java))
                }
                2 -> {
                    startActivity(Intent(this, PaySettingActivity::class.java))
                }
                3 -> {
                    // 密保问题设置
                    startActivity(Intent(this, OpenSecurityproblemActivity::class.java))
                }
                5 -> {
                    showProgress()
                    meViewModel.clearCache()
                }
                6 -> {
                    startActivity(Intent(this, PrivacySettingActivity::class.java))
                }
                7 -> {
                    startActivity(Intent(this, GeneralActivity::class.java))
                }

                9 -> {
                    startActivity(Intent(this, AboutUsActivity::class.java))
                }
            }
        }
        // Opens the verification screen in mode 2 for request code 107; deletion starts only after
        // it reports success in onActivityResult.
        this.findViewById<TagLayout>(ViewIds.tagLogOut).setOnClickListener {
            val intent = Intent(this, ForgetPwdChooseValidateTypeActivity::class.java)
            intent.putExtra("passwordType", 2)
            startActivityForResult(intent, 107)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold, so a cancelled verification or another request code deletes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 107) {
            meViewModel.deleteAccount()
        }
    }

    private fun showHintDialog() {
        TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("是否清空所有聊天记录？清空后联系人列表也")
            .setPositiveButton("确定"
            ) {
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    private fun clearAllChatHistory() {
        // Loads conversations from index 0 with Int.MAX_VALUE as the count, so the whole list is
        // fetched in one call.
        conversationProvider.loadConversation(0, Int.MAX_VALUE, object : IUIKitCallback<List<ConversationInfo>>() {
            override fun onSuccess(data: List<ConversationInfo>?) {
                super.onSuccess(data)
                val ids: MutableList<String> = ArrayList()
                if (data != null) {
                    for (info in data) {
                        ids.add(info.conversationId)
                    }
                }
                // Skips the clear call when there are no conversations; ClearConversationCallback
                // toasts on failure and broadcasts a refresh event on success.
                if (ids.isNotEmpty()) {
                    contactProvider.clearMessageHistoryAndConversation(ids, ClearConversationCallback())
                }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(errMsg)
            }
        })
    }

    private fun deleteAllFriend() {
        // Friends with a null entry or a null userID are skipped; progress is shown only when at
        // least one ID remains, and the betachDeleteFriendLV observer hides it.
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>?) {
                val ids: MutableList<String> = java.util.ArrayList()
                if (v2TIMFriendInfos != null) {
                    for (info in v2TIMFriendInfos) {
                        info?.userID?.let {
                            ids.add(it)
                        }
                    }
                }
                if (ids.isNotEmpty()) {
                    showProgress()
                    userViewModel.deleteFriends(ids)
                }
            }

            override fun onError(error: Int, desc: String) {
                ToastUtil.toastShortMessage(desc)
            }
        })
    }

    private fun exitAllGroup() {
        showProgress()
        contactProvider.loadGroupListData(object : IUIKitCallback<List<ContactItemBean>>() {
            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)
                // Progress ends once the group list arrives, before the per-group quits finish;
                // each group reports its own result through its own ExitGroupCallback.
                hideProgress()
                if (data != null) {
                    for (datum in data) {
                        contactProvider.quitOrDismissGroup(datum, ExitGroupCallback(datum, this@AccountSecurityActivity))
                    }
                }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                hideProgress()
                ToastUtil.toastShortMessage(errMsg)
            }
        })
    }
}
