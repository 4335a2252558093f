/*
 * Shows a group's members in a searchable list and opens a friend card when a member is tapped.
 * For group managers, it also lets them switch into a selection mode and remove the selected
 * members. onCreate reads the group ID from the intent and calls loadGroupInfo, which fetches the
 * group asynchronously and creates the adapter only when the result arrives. Until then, the
 * search watcher and the top-bar handler use safe calls and do nothing. The top-bar right text
 * doubles as the mode state: the first press turns on checking, and a press while it reads
 * "finish" goes to deleteMembers. inFlags is shared by that selection mode and onItemClick's
 * member lookup.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.BobGroupMemberAdapter
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider
import com.tencent.qcloud.tuikit.tuisearch.presenter.SearchMainPresenter

class NewGroupMemberActivity : BaseActivity(), BobGroupMemberAdapter.OnItemClickListener {
    private var presenter: SearchMainPresenter? = null
    private var memberAdapter: BobGroupMemberAdapter? = null
    private var groupId: String? = null
    private val groupInfoProvider by lazy { GroupInfoProvider() }
    /**
     * Set to true when selection mode starts and back to false after a successful removal. While
     * it is true, member-list results in onItemClick are dropped, so taps don't open a card.
     */
    var inFlags = false

    override fun getContentLayoutId(): Int = com.tencent.qcloud.tuikit.tuigroup.R.layout.activity_new_group_member

    override fun isResizeOnKeyboardChange(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(com.tencent.qcloud.tuikit.tuigroup.R.string.group_member))
        // May be null if the intent has no "groupId" extra. It is passed as is to the provider and
        // SDK calls below.
        groupId = intent.getStringExtra("groupId")
        findViewById<RecyclerView>(com.tencent.qcloud.tuikit.tuigroup.R.id.rvMemberList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        presenter = SearchMainPresenter()
        // The adapter stays null until this asynchronous load succeeds.
        loadGroupInfo()
        findViewById<EditText>(com.tencent.qcloud.tuikit.tuigroup.R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                var searchKey = ""
                // A null editable becomes an empty key.
                if (editable != null) {
                    searchKey = editable.toString()
                }
                // Hands the current text to the adapter after every change.
                memberAdapter?.setSearchKey(searchKey)
            }
        })
        topBar.setRightOnclickListener { view ->
            memberAdapter?.apply memberAdapter@{
                // The displayed text decides the mode. Only "finish" means selection is already
                // active, so the next press deletes.
                if (topBar.tvRight.text == getString(R.string.finish)) {
                    deleteMembers()
                } else {
                    inFlags = true
                    topBar.tvRight.text = getString(R.string.finish)
                    // Enables check selection in the adapter, which fills checkDatas as members
                    // are picked.
                    this@memberAdapter.setIsCheck(true)
                }
            }
        }
    }

    private fun deleteMembers() {
        // True when the adapter, its checkDatas, or the list itself is missing or empty, so
        // nothing is removed without a selection.
        if (memberAdapter?.checkDatas.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请选择要删除的成员")
            return
        }
        TUIKitDialog(this@NewGroupMemberActivity).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setContent(getString(R.string.remove_member_hint))
            .setDialogWidth(0.75f)
            .setPositiveButton(getString(R.string.sure)) { _ ->
                val removeMemberList = arrayListOf<String>()
                // Converts the checked members to their account IDs, which are what the removal
                // call takes.
                memberAdapter?.apply delete@{
                    checkDatas?.let {
                        for (groupMemberInfo in it) {
                            removeMemberList.add(groupMemberInfo.account)
                        }
                    }
                }
                // On success the activity closes. On error only the message is shown, and
                // selection mode stays on so the user can retry.
                groupInfoProvider.removeGroupMembers(groupId, removeMemberList,
                    object : IUIKitCallback<List<String>>() {
                        override fun onSuccess(data: List<String>?) {
                            super.onSuccess(data)
                            ToastUtil.toastShortMessage(getString(R.string.delete_success))
                            inFlags = false
                            finish()
                        }

                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                            super.onError(module, errCode, errMsg)
                            ToastUtil.toastShortMessage(errMsg)
                        }
                    })
            }
            .setNegativeButton(getString(R.string.cancel)) {}
            .show()
    }

    private fun loadGroupInfo() {
        groupInfoProvider.loadGroupInfo(groupId, object : IUIKitCallback<GroupInfo>() {
            override fun onSuccess(data: GroupInfo?) {
                super.onSuccess(data)
                data?.apply groupInfo@{
                    memberDetails?.apply {
                        // Built only when memberDetails is non-null. Otherwise there is no
                        // adapter, and search and delete stay inert.
                        memberAdapter = BobGroupMemberAdapter(this@apply, this@NewGroupMemberActivity)
                        findViewById<RecyclerView>(com.tencent.qcloud.tuikit.tuigroup.R.id.rvMemberList).adapter = memberAdapter
                    }
                    // The delete text is configured only when the group can be managed.
                    if (isCanManagerGroup) {
                        topBar.configRightText(getString(com.tencent.qcloud.tuikit.tuigroup.R.string.group_delete))
                    }
                }
            }

            // Load errors are not surfaced; the list simply stays empty.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
            }
        })
    }

    override fun onItemClick(info: GroupMemberInfo) {
        val list = arrayListOf<String?>()
        list.add(info.nickName)
        list.add(info.showName)
        // The member list is fetched again on each tap, page by page from the first page, until
        // the tapped member is found.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                if (inFlags) {
                    return
                }
                // An empty page ends the lookup. A null result or list does not return here.
                if (v2TIMGroupMemberInfoResult?.memberInfoList?.size == 0) {
                    return
                }
                val memberInfos = v2TIMGroupMemberInfoResult?.memberInfoList!!
                var found = false
                for (i in memberInfos.indices) {
                    // Members are matched by user ID, so only the tapped member opens a card.
                    if (memberInfos[i].userID == info.account) {
                        found = true
                        val bundle = Bundle()
                        bundle.putString("chatId", memberInfos[i]?.userID)
                        bundle.putString("friendSource", "AddSource_Type_card")
                        bundle.putString("groupId", groupId)
                        TUICore.startActivity("FriendCardActivity", bundle)
                        break
                    }
                }
                // A nextSeq of 0 means no further pages. For example, a page with no match and
                // nextSeq 100 triggers a request from 100 that reuses this same callback, so the
                // loop continues.
                val nextSeq = v2TIMGroupMemberInfoResult?.nextSeq ?: 0L
                if (!found && nextSeq != 0L) {
                    V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, this)
                }
            }

            // A failed page ends the lookup silently.
            override fun onError(i: Int, desc: String) {}
        })
    }
}
