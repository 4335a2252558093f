/*
 * Shows the group's administrators in a five-column grid and lets the user add or remove them.
 * onCreate takes the GroupInfo from the intent, sets up the grid and the avatar, and loads the
 * current admins through GroupInfoProvider. The adapter's add and delete callbacks open
 * ChooseGroupMemberActivity with different filters and request codes. onActivityResult then
 * changes each chosen member's role through the IM SDK and reloads the list after every success.
 * groupInfo is read by all of these paths and is set once in onCreate.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.GridItemDecoration
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.interfaces.IGroupMemberListener
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.NewGroupMemberAdapter
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider
import java.util.ArrayList

class GroupAdminManagerActivity : BaseActivity() {
    /**
     * Created on first access; onCreate configures it before attaching it to the RecyclerView, and
     * loadAdmins fills it.
     */
    private val adapter by lazy {
        NewGroupMemberAdapter()
    }

    /**
     * Column count shared by the GridLayoutManager and the GridItemDecoration so the spacing
     * matches the grid.
     */
    private val spanCount = 5

    private var groupInfo: GroupInfo? = null

    private val groupInfoProvider by lazy {
        GroupInfoProvider()
    }
    private val chatGroupViewModel: ChatGroupViewModel by lazy {
        createViewModel(ChatGroupViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_group_admin_manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.group_admin))
        val groupInfoSerializable = intent.getSerializableExtra("groupInfo")
        // The intent must carry a GroupInfo under groupInfo; a missing extra makes this non-null
        // cast throw and the activity fails in onCreate.
        groupInfo = groupInfoSerializable as GroupInfo
        findViewById<RecyclerView>(R.id.rvAdminList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rvAdminList).addItemDecoration(
            GridItemDecoration(
                spanCount, 15,
            )
        )
        // Hides the adapter's invite option and shows its delete option.
        adapter.setShowInvite(false)
        adapter.setShowDel(true)
        findViewById<RecyclerView>(R.id.rvAdminList).adapter = adapter
        val urlByGroupId = groupInfo?.id ?: ""
        val ivHead = findViewById<ShadeImageView>(R.id.ivHead)
        GroupHeadUtil.loadGroupHead(
            urlByGroupId,
            ivHead
        )
        adapter.setManagerCallBack(object : IGroupMemberListener {
            override fun forwardListMember(groupInfo: GroupInfo) {
                // 空实现
            }

            // Opens the member picker with filter 4 under request code 10000; onActivityResult
            // matches that code to add the returned members as admins.
            override fun forwardAddMember(groupInfo: GroupInfo) {
                this@GroupAdminManagerActivity.startActivityForResult(
                    Intent(
                        this@GroupAdminManagerActivity,
                        ChooseGroupMemberActivity::class.java
                    ).apply {
                        putExtra("groupId", this@GroupAdminManagerActivity.groupInfo?.id)
                        putExtra("groupMemberfilter", 4)
                        putExtra("title", this@GroupAdminManagerActivity.getString(R.string.group_add_manager_label))
                    },
                    10000,
                )
            }

            // Opens the same picker with filter 2 under request code 141, whose result takes admin
            // status away from the returned members.
            override fun forwardDeleteMember(groupInfo: GroupInfo) {
                this@GroupAdminManagerActivity.startActivityForResult(
                    Intent(
                        this@GroupAdminManagerActivity,
                        ChooseGroupMemberActivity::class.java
                    ).apply {
                        putExtra("groupId", this@GroupAdminManagerActivity.groupInfo?.id)
                        putExtra("groupMemberfilter", 2)
                        putExtra("title", this@GroupAdminManagerActivity.getString(R.string.group_remove_manager_label))
                    },
                    141,
                )
            }

            override fun setSelectedMember(groupMemberInfoList: ArrayList<GroupMemberInfo>?) {
                super.setSelectedMember(groupMemberInfoList)
            }
        })
        loadAdmins()
    }

    private fun loadAdmins() {
        // An absent group id is sent as an empty string instead of skipping the request.
        groupInfoProvider.loadGroupManagers(groupInfo?.id ?: "", object : IUIKitCallback<List<GroupMemberInfo>>() {
            override fun onSuccess(data: List<GroupMemberInfo>?) {
                super.onSuccess(data)
                if (data.isNullOrEmpty().not()) {
                    val message = "========>$data"
                }
                // Joins the accounts with commas and no trailing separator. Accounts a, b and c
                // give a,b,c, and a null or empty list gives an empty string.
                var groupMemberIdList = ""
                data?.forEach {
                    groupMemberIdList += if (groupMemberIdList.isEmpty()) {
                        it.account
                    } else {
                        ",${it.account}"
                    }
                }
                // groupInfo?.id.toString() turns a null id into the text null, unlike the
                // empty-string fallback used elsewhere in this class. The sync call runs before
                // the adapter is refreshed.
                chatGroupViewModel.syncImDeleteGroupconservator(groupMemberIdList, groupInfo?.id.toString())
                // A null list is passed straight to the adapter.
                this@GroupAdminManagerActivity.adapter.setDatas(data)
            }

            // On failure only errMsg is toasted and the grid keeps its previous contents.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(errMsg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and unknown request codes do nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                141 -> {
                    if (data != null) {
                        // Expects the picker to return a String array under groupMemberIdList; a
                        // missing or differently typed extra makes this cast throw.
                        val groupMemberIdList = data.getSerializableExtra("groupMemberIdList") as Array<String>
                        // Makes one role call per member, each with its own callback. Choosing
                        // three members issues three calls and, if all succeed, three reloads of
                        // the admin list. A failure for one member toasts its converted error
                        // without stopping the others.
                        groupMemberIdList.forEach { groupMemberId ->
                            // 缩减管理员 s
                            V2TIMManager.getGroupManager().setGroupMemberRole(
                                groupInfo?.id, groupMemberId, 200,
                                object : V2TIMCallback {
                                    override fun onSuccess() {
                                        loadAdmins()
                                    }
                                    override fun onError(errorCode: Int, errorMessage: String) {
                                        ToastUtil.toastShortMessage(
                                            ErrorMessageConverter.convertIMError(errorCode, errorMessage)
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
                10000 -> { // 邀请成员管理员
                    if (data != null) {
                        // Same handling as the removal branch, but with role value 300 instead of
                        // 200.
                        val groupMemberIdList = data.getSerializableExtra("groupMemberIdList") as Array<String>
                        groupMemberIdList.forEach { groupMemberId ->
                            V2TIMManager.getGroupManager().setGroupMemberRole(
                                groupInfo?.id, groupMemberId, 300,
                                object : V2TIMCallback {
                                    override fun onSuccess() {
                                        loadAdmins()
                                    }
                                    override fun onError(errorCode: Int, errorMessage: String) {
                                        ToastUtil.toastShortMessage(
                                            ErrorMessageConverter.convertIMError(errorCode, errorMessage)
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
