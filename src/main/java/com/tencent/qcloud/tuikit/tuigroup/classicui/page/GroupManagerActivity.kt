/*
 * Runs the group management screen. It loads the group's current settings into switches, turns
 * taps on those switches into server updates, and sends other taps to group dissolution, admin
 * management, owner transfer or super-group upgrade. Work runs along two paths: direct
 * GroupInfoProvider or V2TIMManager calls with callbacks, and GroupViewModel requests whose
 * LiveData results reach observers registered in onCreate. Progress is shown before the delete and
 * upgrade requests and hidden in their observers. A completed deletion, or an owner-transfer
 * result passed back up, closes the screen with a result for the caller.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

class GroupManagerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Instance used to load the group info and write the custom fields. It is separate from the
     * lazy groupInfoProvider below, which handles deletion and mute-all.
     */
    private val provider = GroupInfoProvider()
    /**
     * Assigned from the launching intent in onCreate before any listener is registered, so every
     * click and check handler can read it.
     */
    lateinit var groupInfo: GroupInfo
    private var dismissGroupDialog: CustomDialog? = null
    private var mFlagFirst = false
    /**
     * Latest state of the all-mute switch. The sendGroupDetail observer reads it later and passes
     * it to muteAll.
     */
    private var mIsCheck = false
    private var upgralDialog: CustomDialog? = null
    /**
     * Copied from superGroupFlag once the group detail arrives, and forwarded to
     * ChooseGroupOwnerActivity. Until then it keeps the initial value "0".
     */
    private var isSuperGroup: String = "0"
    override fun getContentLayoutId(): Int {
        return R.layout.activity_new_group_manager
    }

    private val groupInfoProvider: GroupInfoProvider by lazy { GroupInfoProvider() }

    protected val viewModel: GroupViewModel by lazy { createViewModel(GroupViewModel::class.java) }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 445) {
            if (requestCode == 444) {
                setResult(445)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against findViewById, so only the four views given this
        // listener in onCreate lead anywhere.
        if (v === findViewById<View>(R.id.tvDismissGroup)) {
            // A new bottom sheet is built on every tap. Its confirm button opens a second yes/no
            // dialog before anything is deleted.
            dismissGroupDialog = CustomDialog.Builder(this)
                    .setContentView(R.layout.dialog_dismiss_group_hint).setGravity(Gravity.BOTTOM)
                    .setWidth(ScreenUtil.getScreenWidth(this)).build()
            dismissGroupDialog!!.contentView.findViewById<TextView>(R.id.tvSure).apply {
                setOnClickListener {
                    dismissGroupDialog?.dismiss()
                    TUIKitDialog(this@GroupManagerActivity).builder()
                            .setTitle("确定要解散群聊？")
                            .setNegativeButton(
                                    getString(com.tencent.qcloud.tuicore.R.string.cancel), null
                            )
                            .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                                // Deletion runs in two steps. The provider call comes first, and
                                // only its success starts progress and the view model request. The
                                // deleteGroup observer then finishes the screen.
                                groupInfoProvider.deleteGroup(groupInfo?.id, object : IUIKitCallback<Void?>() {
                                    override fun onError(module: String, errCode: Int, errMsg: String) {
                                        super.onError(module, errCode, errMsg)
                                        ToastUtil.toastShortMessage(errMsg)
                                    }

                                    override fun onSuccess(data: Void?) {
                                        super.onSuccess(data)
                                        showProgress()
                                        viewModel.deleteGroup(groupInfo?.id ?: "")
                                    }
                                })
                            }
                            .show()
                }
            }
            dismissGroupDialog!!.contentView.findViewById<TextView>(R.id.tvCancel).apply {
                setOnClickListener {
                    dismissGroupDialog?.dismiss()
                }
            }

            dismissGroupDialog!!.show()

        } else if (v === findViewById<View>(R.id.tagGroupManagers)) {
            val intent = Intent(this, GroupAdminManagerActivity::class.java)
            intent.putExtra("groupInfo", groupInfo)
            startActivity(intent)
        } else if (v === findViewById<View>(R.id.tagUpgralSuper)) {
            // First step of the upgrade chain. A true result from validateVipGroup leads to
            // getGroupChatMaxByUserId, whose result decides which dialog appears.
            viewModel.validateVipGroup()
        } else if (v === findViewById<View>(R.id.tagOwnerTranfer)) {
            "=========>$isSuperGroup"
            val intent = Intent(this, ChooseGroupOwnerActivity::class.java)
            intent.putExtra("groupInfo", groupInfo).putExtra(
                "groupSuperInfo",
                isSuperGroup
            )
            // The result for this request is caught in onActivityResult.
            startActivityForResult(intent, 0x1BC)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the "groupInfo" extra is missing, so callers must always supply it.
        groupInfo = intent.getSerializableExtra("groupInfo") as GroupInfo
        topBar.configLeftNormalBack().setTitle(getString(R.string.group_manager))

        findViewById<TextView>(R.id.tvDismissGroup).setOnClickListener(this)

        findViewById<TagLayout>(R.id.tagUpgralSuper).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagOwnerTranfer).setOnClickListener(this)
        findViewById<TagLayout>(R.id.tagGroupManagers).setOnClickListener(this)

        //升级超级群数据回调
        viewModel.getUpgralGroupLV().observe(this, { t ->
            hideProgress()
            // Progress is hidden for any result, but the upgrade entry and vLine2 are hidden only
            // on true.
            if (t == true) {
                visibilty(findViewById<TagLayout>(R.id.tagUpgralSuper), false)
                visibilty(findViewById(R.id.vLine2), false)
                ToastUtil.toastShortMessage("升级成功")
            }
        })
        //解散群聊
        viewModel.getDeleteGroupLV().observe(this, { t ->
            hideProgress()
            //如果解散成功，你需要告诉群聊列表，该群聊解散了
            val intent = Intent()
            intent.putExtra(KEY_ISDELETE_GROUP, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        // Second half of the mute flow. After the view model request reports true, muteAll applies
        // mIsCheck. On error the switch is flipped back to undo the user's change.
        viewModel.getSendGroupDetailLV().observe(this, Observer {
            if (it == true) {
                groupInfoProvider.muteAll(groupInfo?.id, mIsCheck, object : IUIKitCallback<Void?>() {
                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        super.onError(module, errCode, errMsg)
                        findViewById<TagLayout>(R.id.tagAllMute).setCheck(findViewById<TagLayout>(R.id.tagAllMute).isCheck().not())
                    }

                    override fun onSuccess(data: Void?) {
                        super.onSuccess(data)
                        ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.setting_success))
                    }
                })
            }
        })
        // mIsCheck is updated on every change. A request is sent only while the switch is pressed,
        // so a change that is not driven by touch, such as the setCheck calls after loading, sends
        // nothing.
        findViewById<TagLayout>(R.id.tagAllMute).setOnCheckedChangeListener { button, isChecked ->
            mIsCheck = isChecked
            if (button.isPressed) {
                viewModel.getGroupSendMessageFriend(groupInfo?.id ?: "", isChecked)
            }
        }
        findViewById<TagLayout>(R.id.tagInviteGroup).setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                val v2TIMGroupInfo = V2TIMGroupInfo()
                v2TIMGroupInfo.groupID = groupInfo.id
                // Both options get the same code: 1 and 1 when checked, 2 and 2 when unchecked.
                v2TIMGroupInfo.groupAddOpt = if (isChecked) 1 else 2
                v2TIMGroupInfo.groupApproveOpt = if (isChecked.not()) 2 else 1
                V2TIMManager.getGroupManager().setGroupInfo(v2TIMGroupInfo, object : V2TIMCallback {
                    override fun onSuccess() {
                        ToastUtil.toastShortMessage("设置成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                    }
                })
            }
        }
        // Both custom-field switches call the same method, which writes both keys from the current
        // switch states.
        findViewById<TagLayout>(R.id.tagMemberFriend).setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                updateGroupCustomInfo()
            }
        }
        findViewById<TagLayout>(R.id.tagMemberCard).setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                updateGroupCustomInfo()
            }
        }
        provider.loadGroupInfo(groupInfo?.id ?: "", object : IUIKitCallback<GroupInfo?>() {
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(errMsg)
            }

            override fun onSuccess(data: GroupInfo?) {
                super.onSuccess(data)
                // These defaults apply when data is null: invite unchecked, add-friends and
                // card-permission checked.
                var isCheck = false
                var addFriends = true
                var cardPermission = true
                if (data != null) {
                    findViewById<TagLayout>(R.id.tagAllMute).setCheck(data.isAllMuted)
                    mFlagFirst = true
                    // The invite switch is checked only when joinType is exactly 1.
                    isCheck = data.joinType == 1
                    val customInfo = data.customerInfo
                    if (customInfo != null) {
                        val ifAddFriendsByte = customInfo["add_friends"]
                        // The bytes are read as a string, and anything other than "0" counts as
                        // enabled. For example, "0" gives false, while "1" or a missing key gives
                        // true.
                        addFriends = ifAddFriendsByte?.let {
                            String(it) != "0"
                        } ?: true

                        val ifCardPermission = customInfo["card_permission"]
                        cardPermission = ifCardPermission?.let {
                            String(it) != "0"
                        } ?: true
                    }
                }
                findViewById<TagLayout>(R.id.tagInviteGroup).setCheck(isCheck)
                findViewById<TagLayout>(R.id.tagMemberFriend).setCheck(addFriends)
                findViewById<TagLayout>(R.id.tagMemberCard).setCheck(cardPermission)
            }
        })
        // superGroupFlag "0" shows the upgrade entry. vLine2 is shown only when maxMemberNum is at
        // most 150, so 150 shows it and 151 hides it.
        viewModel.getBobGroupDetailLV().observe(this, {
            if (it != null) {
                isSuperGroup = it.superGroupFlag
                visibilty(findViewById<TagLayout>(R.id.tagUpgralSuper), it.superGroupFlag == "0")
                visibilty(findViewById(R.id.vLine2), it.maxMemberNum <= 150)
            }
        })
        viewModel.getValidateVipGroupLV().observe(this, {
            if (it == true) {//可以升级
                viewModel.getGroupChatMaxByUserId()
            }
        })
        // The detail request is issued after its observer is attached at the getBobGroupDetailLV
        // call above.
        viewModel.getGroupDetail(groupInfo?.id ?: "")
        viewModel.getGetUserSuperGroupStateV().observe(this, {
            // With no number the upgrade sheet opens directly. If vipGrade compares greater than
            // number it also opens directly. Otherwise a confirmation dialog must be accepted
            // first, and its positive button opens the same sheet.
            if (it?.number == null) {
                showUpgralDialog()
                return@observe
            }
            if (it.vipGrade.compareTo(it.number) > 0) {
                showUpgralDialog()
            } else {
                TUIKitDialog(this@GroupManagerActivity).builder().setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
                        .setDialogWidth(0.75f)
                        .setContent("本次升级需消耗40个示例币，确认发送？")
                        .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)
                        ) { showUpgralDialog() }
                        .setNegativeButton(
                                getString(com.tencent.qcloud.tuicore.R.string.cancel), null).show()

            }
            "===========>$it"
        })
    }

    /**
     * Builds a new bottom sheet on each call. Upgrade confirms start progress and call upgralGroup
     * with the group id. The result comes back through the getUpgralGroupLV observer, which hides
     * progress.
     */
    private fun showUpgralDialog() {
        upgralDialog = CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_upgral_group_hint).setGravity(Gravity.BOTTOM)
                .setWidth(ScreenUtil.getScreenWidth(this)).build()
        upgralDialog!!.contentView.findViewById<TextView>(R.id.tvUpgral).apply {
            setOnClickListener {
                upgralDialog?.dismiss()
                // If the id is null, the sheet just closes and no request or progress is started.
                groupInfo?.id?.let {
                    showProgress()
                    viewModel.upgralGroup(it, 2000)
                }
            }
        }
        upgralDialog!!.contentView.findViewById<TextView>(R.id.tvCancel).apply {
            setOnClickListener {
                upgralDialog?.dismiss()
            }
        }

        upgralDialog!!.show()

    }

    /**
     * Writes "1" or "0" for both add_friends and card_permission, taken from the two switches. The
     * load callback reads these same keys and treats anything but "0" as on. Only failures are
     * reported, with a toast; success is silent.
     */
    private fun updateGroupCustomInfo() {
        val map: MutableMap<String, ByteArray> = HashMap()
        val addFriends = findViewById<TagLayout>(R.id.tagMemberFriend).isCheck()
        map["add_friends"] = (if (addFriends) "1" else "0").toByteArray()
        val caracad = findViewById<TagLayout>(R.id.tagMemberCard).isCheck()
        map["card_permission"] = (if (caracad) "1" else "0").toByteArray()
        provider.modifyGroupInfo(groupInfo, map, 5, object : IUIKitCallback<Any?>() {
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(errMsg)
            }
        })
    }

    companion object {
        const val REQUEST_GROUP_MANAGER = 0x1E81
        /**
         * Extra key in the finishing intent that tells the caller this group was dissolved.
         */
        const val KEY_ISDELETE_GROUP = "isDeleteGroup"
    }
}
