/*
 * Reads groupId from the Intent, then on every onResume loads the group through GroupInfoProvider
 * and the user's group remark through GroupViewModel, filling the rows from both. Each row opens a
 * screen with the last loaded GroupInfo. The name, remark and name-card rows share
 * EditGroupShowNameActivity and are told apart by an edit type that onActivityResult reads back.
 * onActivityResult hands invited friends to the view model, saves an edited value and shows it,
 * and passes on a dismissal before closing. A new name or remark is returned to the chat as its
 * title.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ChooseContactActivity
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

/**
 * The group chat's profile, opened from its title bar (extra groupId): the group's name and member
 * count, a row for each group screen and one to invite friends. Its result gives the chat its new
 * title ("chatName"), or tells it the group was dismissed ("isDeleteGroup").
 */
class GroupProfileActivity : BaseActivity() {
    private val provider = GroupInfoProvider()
    /**
     * Created on first use, so the observers set up in onCreate are what create it.
     */
    private val viewModel: GroupViewModel by lazy { createViewModel(GroupViewModel::class.java) }
    private var groupId = ""
    private var groupInfo: GroupInfo? = null
    /**
     * The remark that is saved and shown; it also decides the title that returnChatName sends
     * back.
     */
    private var remark = ""
    /**
     * The remark being saved. It becomes remark only when modifyGroupRemarkLV reports true.
     */
    private var newRemark = ""
    /**
     * The user's own name card in this group, filled from the loaded members; empty when none is
     * found.
     */
    private var nameCard = ""

    override fun getContentLayoutId(): Int = R.layout.activity_group_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra("groupId") ?: ""
        topBar.configLeftNormalBack().setTitle("聊天信息")
        viewModel.bobGroupDetailLV.observe(this) {
            remark = it?.userGroupRemark ?: ""
            findViewById<TagLayout>(R.id.tagRemark).setRightText(remark)
        }
        viewModel.modifyGroupRemarkLV.observe(this) {
            // Anything but true, null included, counts as a failure and keeps the old remark.
            if (it != true) {
                ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.setting_fail))
                return@observe
            }
            remark = newRemark
            findViewById<TagLayout>(R.id.tagRemark).setRightText(remark)
            returnChatName()
        }
        viewModel.inviteToGroupLV.observe(this) { bean ->
            // Those who take no direct invitations get the invite card, as on creating a group.
            bean?.agreeGroupList?.forEach { agreeUser ->
                TUICore.callService("TUIChatService", "sendInviteJoinGroupMessage", hashMapOf<String, Any?>(
                    "chatId" to agreeUser.userId, "chatName" to agreeUser.nickName, "inviteId" to agreeUser.id,
                    "groupId" to groupId, "groupNickName" to groupInfo?.groupName))
            }
            // Loads the group again, so the member count reflects the invitation.
            load()
        }
        row(R.id.tagInvite) {
            // Passes the current members' accounts as selectedList to the contact picker; null
            // member details give an empty list.
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, ChooseContactActivity::class.java).putStringArrayListExtra(
                "selectedList", ArrayList(it.memberDetails.orEmpty().map { member -> member.account })), REQUEST_INVITE)
        }
        row(R.id.tagMembers) { startActivity(Intent(this, NewGroupMemberActivity::class.java).putExtra("groupId", groupId)) }
        // Edit type 1 is the group name; onActivityResult treats 1 as a name change.
        row(R.id.tagGroupName) { edit(1, it.groupName) }
        row(R.id.tagGroupCode) {
            startActivity(Intent(this, GroupCodeActivity::class.java).putExtra("groupId", groupId)
                .putExtra("groupName", it.groupName).putExtra("groupFaceUrl", it.faceUrl))
        }
        row(R.id.tagNotice) { startActivity(Intent(this, NewGroupNoticeActivity::class.java).putExtra("groupInfo", it)) }
        // Edit type 4 is handled as the user's remark for the group.
        row(R.id.tagRemark) { edit(4, remark) }
        // Edit type 17 is handled as the user's own name card.
        row(R.id.tagNickname) { edit(17, nameCard) }
        row(R.id.tagManager) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, GroupManagerActivity::class.java).putExtra("groupInfo", it),
                GroupManagerActivity.REQUEST_GROUP_MANAGER)
        }
    }

    /** Each screen gets the group as last loaded, after onResume loads it. */
    private fun row(id: Int, open: (GroupInfo) -> Unit) =
        findViewById<TagLayout>(id).setOnClickListener { groupInfo?.let(open) }

    /**
     * All three edits share one request code; only the groupEditType extra in the result says
     * which value came back.
     */
    @Suppress("DEPRECATION")
    private fun edit(type: Int, value: String) = startActivityForResult(
        Intent(this, EditGroupShowNameActivity::class.java).putExtra("groupId", groupId)
            .putExtra("groupEditType", type).putExtra("groupEditDefalutValue", value),
        EditGroupShowNameActivity.REQUEST_EDIT_CODE
    )

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so changes made in the opened screens show here.
        load()
        viewModel.getGroupDetail(groupId)
    }

    private fun load() {
        provider.loadGroupInfo(groupId, object : IUIKitCallback<GroupInfo>() {
            override fun onSuccess(data: GroupInfo?) {
                val info = data ?: return
                groupInfo = info
                findViewById<TextView>(R.id.tvGroupName).text = info.groupName
                findViewById<TagLayout>(R.id.tagMembers).setRightText("${info.memberCount}人")
                findViewById<TagLayout>(R.id.tagGroupName).setRightText(info.groupName)
                // Matches the logged-in account among the loaded members; if the members are not
                // loaded or the account is missing, the name card is empty.
                nameCard = info.memberDetails.orEmpty().find { it.account == V2TIMManager.getInstance().loginUser }?.nameCard ?: ""
                findViewById<TagLayout>(R.id.tagNickname).setRightText(nameCard)
                // Only the owner and admins manage the group.
                visibilty(findViewById<TagLayout>(R.id.tagManager), info.isCanManagerGroup)
            }

            // The raw errMsg is shown, unlike the edit callbacks, which convert the code first.
            override fun onError(module: String, errCode: Int, errMsg: String) = ToastUtil.toastShortMessage(errMsg)
        })
    }

    /** The chat shows the remark, else the group name. */
    private fun returnChatName() =
        setResult(RESULT_OK, Intent().putExtra("chatName", remark.ifEmpty { groupInfo?.groupName ?: "" }))

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Until the group has loaded, every result is ignored, invitations included.
        val info = groupInfo ?: return
        if (requestCode == REQUEST_INVITE && resultCode == ChooseContactActivity.RESULT_CODE) {
            // Friend ids come back only with ChooseContactActivity's own RESULT_CODE, and they go
            // to the view model, whose inviteToGroupLV observer handles the rest.
            data?.getStringArrayListExtra("friendIdList")?.let { viewModel.inviteToGroup(groupId, it) }
        }
        // 445, the group handed over to another owner: onResume loads it again, without 群管理.
        if (requestCode == GroupManagerActivity.REQUEST_GROUP_MANAGER && resultCode == RESULT_OK
            && data?.getBooleanExtra(GroupManagerActivity.KEY_ISDELETE_GROUP, false) == true) {
            TUICore.notifyEvent("eventGroup", "eventMemberGroupDismiss", mapOf("groupId" to groupId))
            setResult(RESULT_OK, Intent().putExtra(GroupManagerActivity.KEY_ISDELETE_GROUP, true))
            finish()
        }
        // Past this point only a successful edit result with data goes on.
        if (requestCode != EditGroupShowNameActivity.REQUEST_EDIT_CODE || resultCode != RESULT_OK || data == null) return
        val value = data.getStringExtra("groupEditValue") ?: return
        // A missing type reads as 0, which matches no branch, so nothing is saved.
        when (data.getIntExtra("groupEditType", 0)) {
            // Only after the provider confirms the change do the header and the chat title take
            // the new name.
            1 -> provider.modifyGroupInfo(info, value, GroupInfoProvider.MODIFY_GROUP_NAME, object : IUIKitCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    findViewById<TextView>(R.id.tvGroupName).text = value
                    returnChatName()
                }

                override fun onError(module: String, errCode: Int, errMsg: String) =
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
            })
            4 -> {
                newRemark = value
                // The view model saves the remark; the modifyGroupRemarkLV observer then shows it
                // and returns the new chat title.
                viewModel.modifyGroupRemark(groupId, value)
            }
            // Sets the logged-in user's name card through the SDK; only that user's entry is
            // changed.
            17 -> V2TIMManager.getGroupManager().setGroupMemberInfo(groupId, V2TIMGroupMemberFullInfo().apply {
                userID = V2TIMManager.getInstance().loginUser
                setNameCard(value)
            }, object : V2TIMCallback {
                override fun onSuccess() {
                    // Kept so that the next edit of the name card starts from the saved value.
                    nameCard = value
                    findViewById<TagLayout>(R.id.tagNickname).setRightText(value)
                    ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.setting_success))
                }

                override fun onError(code: Int, desc: String?) =
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
            })
        }
    }

    private companion object {
        const val REQUEST_INVITE = 1
    }
}
