/*
 * Shows the groups the user has joined in a list with a footer that counts them, and lets the user
 * pick several groups and exit them in one go. Group data comes through the view model's LiveData
 * into the adapter, and group-exit or dismiss notifications remove the matching row. The top bar's
 * right text also records the page's mode: the exit label enters multi-select, then confirming
 * opens a dialog. The second right text toggles select-all. The footer count is rewritten after
 * every change to the rows.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider

class MyGroupActivity : BaseActivity() {

    private val tvNoData by lazy {
        findViewById<TextView>(R.id.tv_no_data)
    }

    private val mRvList by lazy {
        findViewById<RecyclerView>(R.id.rvList)
    }

    private val adapter by lazy {
        MyGroupAdapter(this, R.layout.item_my_group)
    }

    private val provider by lazy {
        ContactProvider()
    }

    /**
     * Registered in onCreate for the exit and dismiss events and unregistered in onDestroy. It
     * removes the first row whose groupId equals the event's groupId, then recounts the footer.
     * Returning right after the removal stops the loop from going on over the shifted list. A
     * missing or empty groupId does nothing.
     */
    private val notification = ITUINotification { key, _, param ->
        val groupId = param?.get("groupId")?.toString()
        if (!groupId.isNullOrEmpty()) { // 被踢出群和解散群后，刷新列表
            for ((i, bean) in adapter.data.withIndex()) {
                if (bean.groupId == groupId) {
                    adapter.removeAt(i)
                    footerView.findViewById<TextView>(R.id.tvGroupNum).text = "${adapter.data.size}个群聊"
                    return@ITUINotification
                }
            }
        }
    }

    // 列表底部显示群聊数量的视图
    private val footerView by lazy {
        // Inflated with no parent and added once as the adapter footer in onCreate. Its tvGroupNum
        // text is reset each time the row count changes.
        layoutInflater.inflate(R.layout.layout_my_group_footer, null)
    }

    private val groupViewModel by lazy {
        createViewModel(GroupViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TUICore.registerEvent("eventGroup", "eventExitGroup", notification) // 被踢出群
        TUICore.registerEvent("eventGroup", "eventMemberGroupDismiss", notification) // 解散群
        // 群数据回调
        groupViewModel.myGroupListLV.observe(this) { groupList ->
            if (groupList != null) {
                // A null list skips this whole block, so the previous rows and footer
                // count stay as they were.
                adapter.setNewInstance(groupList.toMutableList())

                // 给底部视图中的群聊数量赋值
                footerView.findViewById<TextView>(R.id.tvGroupNum).text = "${groupList.size}个群聊"
                // With an empty list, the placeholder is shown in place of the list. With a
                // non-empty list, the right button gets the exit label that its click handler
                // below checks for.
                if (groupList.size == 0) {
                    tvNoData?.visibility = View.VISIBLE
                    mRvList?.visibility = View.GONE
                } else {
                    tvNoData?.visibility = View.GONE
                    mRvList?.visibility = View.VISIBLE
                    topBar.configRightText(getString(R.string.exit_group_short))
                }
            }
        }
        
        topBar.setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_a1e7fc_to_ffffff)

        setTopBarHeight(248f) // 设置TopBar的高度
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        topBar.setTitle(getString(R.string.group_chat)) // 设置标题
        root?.setBackgroundColor(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_ffffff))
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The result arrives through the myGroupListLV observer above, not as a return value.
        loadGroupData()
        // 每个IM群(ITEM)的点击事件，单选模式下进入群聊页面，否则切换选中状态
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.singleMode) {
                // The position indexes adapter.data. chatName prefers the user's own remark for
                // the group and falls back to its name, the same rule the adapter uses for the row
                // label.
                val myGroupBean = adapter.data[position]

                val bundle = Bundle().apply {
                    putInt("chatType", 2)
                    putString("chatId", myGroupBean.groupId)
                    putString(
                        "chatName",
                        if (!myGroupBean.userGroupRemark.isNullOrEmpty()) myGroupBean.userGroupRemark else myGroupBean.name
                    )
                }
                TUICore.startActivity("TUIGroupChatActivity", bundle)
            } else {
                // In multi-select mode, a tap adds the row to selectDatas or removes it.
                adapter.selectItem(position)
            }
        }

        adapter.addFooterView(footerView) // 增加底部的群聊数量视图
        topBar.setRightOnclickListener {
            // The right text doubles as the mode flag. While it reads the exit label, a tap turns
            // on multi-select, relabels the button to confirm and shows select-all. Any other text
            // means confirm, which needs at least one selected group before the dialog opens.
            if (topBar.tvRight.text == getString(R.string.exit_group_short)) {
                adapter.setMode(false)
                topBar.tvRight.text = getString(com.tencent.qcloud.tuicore.R.string.sure)
                topBar.configRight2Text(getString(com.tencent.qcloud.tuicore.R.string.select_all))
            } else {
                if (adapter.selectDatas.isEmpty()) {
                    ToastUtil.toastShortMessage("请选择退出的群聊")
                } else {
                    showExitDialog()
                }
            }
        }
        topBar.setRight2OnclickListener {
            // The label shows the next action. After selecting everything it reads unselect-all,
            // and tapping again empties the selection.
            if (topBar.tvRight2.text == getString(com.tencent.qcloud.tuicore.R.string.select_all)) {
                adapter.selectAll(true)
                topBar.tvRight2.text = getString(com.tencent.qcloud.tuicore.R.string.unselect_all)
            } else {
                adapter.selectAll(false)
                topBar.tvRight2.text = getString(com.tencent.qcloud.tuicore.R.string.select_all)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the listener, which touches the adapter and footer, from running
        // after the page is gone.
        TUICore.unRegisterEvent(notification)
    }

    private fun loadGroupData() {
        groupViewModel.getMyJoinGroupList()
    }

    private fun showExitDialog() {
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent(getString(R.string.exit_group_hint))
            .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure_exit)) {
                // One quit-or-dismiss request is sent per selected group. Each success removes
                // that group's row and recounts the footer from the rows left, for example 5 rows
                // minus 2 successes gives "3个群聊". An error leaves the row in place.
                for (groupBean in adapter.selectDatas) {
                    provider.quitOrDismissGroup(groupBean, object : V2TIMCallback {
                        override fun onSuccess() {
                            adapter.remove(groupBean)
                            footerView.findViewById<TextView>(R.id.tvGroupNum).text = "${adapter.data.size}个群聊"
                        }

                        override fun onError(code: Int, desc: String?) { }
                    })
                }
            }
            .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
            .show()
    }

}
