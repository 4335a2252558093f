/*
 * Lists a group's members page by page, drops the logged-in user, and lets the user check members
 * and return them to the caller. GroupInfoProvider pages are fed through one shared callback into
 * ChooseGroupMemberAdapter, and the search box only changes the adapter's filter key. Tapping
 * finish copies the checked members into ids and names. Depending on filter, it then either sets
 * upDataGroupAdminResult directly or first loads the admins and asks the view model to sync them.
 * The observer on upDataGroupAdminResult is the only place that builds the result intent and
 * closes the screen, so ids and names must be filled before it fires.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.addLoadMoreListener
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.ChooseGroupMemberAdapter
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

/**
 * Lists group members other than the logged-in user and lets the user pick one or more. Tapping
 * finish returns the picked accounts and names. The admin screen's pickers first send the group's
 * admins, with the picked ones added or taken out, to syncImDeleteGroupconservator, and this
 * screen closes only after that call reports true.
 */
class ChooseGroupMemberActivity : BaseActivity() {

    /**
     * Read from the "groupMemberfilter" extra and passed to every member load; at finish it also
     * decides whether the admin sync runs. It stays 0 when the extra is absent.
     */
    private var filter = 0
    private val groupInfoProvider: GroupInfoProvider by lazy { GroupInfoProvider() }
    private val chatGroupViewModel: ChatGroupViewModel by lazy { createViewModel(ChatGroupViewModel::class.java) }
    private var groupId: String? = null
    private var isSingle: Boolean = false

    private val adapter by lazy { ChooseGroupMemberAdapter() }
    /**
     * Paging cursor from the last loaded page; the first load passes 0, and the load-more listener
     * stops requesting once this is 0 again.
     */
    private var nextSeq: Long = 0

    /**
     * Every page goes to the same callback, so pages are appended to the adapter rather than
     * replacing earlier ones.
     */
    private fun loadMembers(seq: Long) {
        groupInfoProvider.loadGroupMembers(groupId, filter, seq , callback)
    }

    /**
     * A null result changes neither nextSeq nor the list, and a page with no other members leaves
     * the adapter untouched.
     */
    private val callback: IUIKitCallback<V2TIMGroupMemberInfoResult> = object : IUIKitCallback<V2TIMGroupMemberInfoResult>() {
        override fun onError(module: String?, errCode: Int, errMsg: String?) {
            super.onError(module, errCode, errMsg)
            ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
        }

        override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
            super.onSuccess(result)
            if (result != null) {
                // Stored before filtering, so paging still advances when a page held only the
                // logged-in user.
                nextSeq = result.nextSeq
                val memberInfos: MutableList<GroupMemberInfo> = ArrayList()

                for (v2TIMGroupMemberFullInfo: V2TIMGroupMemberFullInfo in result.memberInfoList ?: emptyList()) {
                    val info: GroupMemberInfo = GroupMemberInfo().covertTIMGroupMemberInfo(v2TIMGroupMemberFullInfo)
                    // Drops the current user, so a page of 20 that includes them adds 19 rows.
                    if (info.account != V2TIMManager.getInstance().loginUser) {
                        memberInfos.add(info)
                    }
                }
                if(memberInfos.isNotEmpty()){
                    adapter.addMembers(memberInfos)
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_admin
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = this.intent.getStringExtra("groupId")
        // Falls back to the current false when the caller sets no "isSingle" extra.
        isSingle = this.intent.getBooleanExtra("isSingle", isSingle)
        filter = this.intent.getIntExtra("groupMemberfilter", filter)
        val title = this.intent.getStringExtra("title")
        if (title != null) {
            getTopBar().setTitle(title)
        }
        adapter.setSingle(isSingle)
        getTopBar().configRightText(getString(com.tencent.qcloud.tuicore.R.string.finish)).setRightOnclickListener ({
            // Cleared on every tap so repeated taps do not stack accounts; the result observer
            // reads these lists later.
            ids.clear()
            names.clear()
            "=====>${adapter.checkDatas}"
            for(groupMember in adapter.checkDatas) {
                val groupMemberId = groupMember.account
                ids.add(groupMemberId)

                val groupMemberName = groupMember.showName
                names.add(groupMemberName)
            }
            // Only the admin screen's pickers (filter 4 adds admins, filter 2 removes them) change
            // the admins; any other picker has nothing to sync and hands the pick straight back.
            if (filter != 4 && filter != 2) chatGroupViewModel.upDataGroupAdminResult.value = true
            else groupInfoProvider.loadGroupManagers(groupId, object : IUIKitCallback<List<GroupMemberInfo>>() {
                // Builds the full new admin list from the current admins: with admins a,b and
                // picked c, filter 4 sends "a,b,c"; with picked b, filter 2 sends "a".
                override fun onSuccess(data: List<GroupMemberInfo>?) {
                    val admins = data.orEmpty().map { it.account }
                    val list = if (filter == 4) admins + ids else admins - ids.toSet()
                    // Nothing here finishes the screen; the observer on upDataGroupAdminResult
                    // below closes it once that value becomes true.
                    chatGroupViewModel.syncImDeleteGroupconservator(list.joinToString(","), groupId.toString())
                }

                // If the admins cannot be loaded, only a toast shows, and the screen stays open
                // with ids and names kept.
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    super.onError(module, errCode, errMsg)
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
                }
            })
        })
        // In single mode the finish text is hidden, because a tap on a row sends the pick back
        // instead.
        getTopBar().tvRight.visibilty(!isSingle)
        adapter.setOnItemClickListener {
            position , bean ->
            if (isSingle) {
                // Runs the finish handler, so a single pick goes through the same sync-and-return
                // path as a multi pick.
                getTopBar().tvRight.performClick()
            }

        }

        val et = findViewById<EditText>(R.id.editSearch)
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null text becomes an empty key.
                adapter.setSearchKey(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        val rv =findViewById<RecyclerView>(R.id.rvMemberList)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter

        // The first page always starts from sequence 0.
        loadMembers(0)

        rv.addLoadMoreListener {
            if (nextSeq != 0L) {
                loadMembers(nextSeq)
            }
        }
        // A false value does nothing, so the screen stays open. True packs ids and names as string
        // arrays under fixed keys and returns RESULT_OK.
        chatGroupViewModel.upDataGroupAdminResult.observe(this){
            it.let {
                if (it){
                    val i = Intent()
                    i.putExtra("groupMemberIdList",ids.toTypedArray())
                    i.putExtra("groupMemberNameList",names.toTypedArray())
                    this.setResult(Activity.RESULT_OK,i)
                    this.finish()
                }
            }
        }
    }
    /**
     * Filled only by the finish handler and read by the result observer; both lists are cleared on
     * each finish tap.
     */
    val ids = mutableListOf<String>()
    val names = mutableListOf<String>()
    companion object {
        const val REQUEST_CODE = 10000
    }
}
