/*
 * Shows a paged, pull-to-refresh list of the user's followed groups, and lets the user mute a
 * group's messages, unfollow a group after a confirmation dialog, or invite contacts to a group.
 * onCreate connects the adapter and the view model observers, then autoRefresh starts the first
 * load of page 0. Load-more raises pageNum before each request, and the list observer either
 * replaces or appends rows, lowering pageNum again when a request returns no result. Inviting
 * stores the tapped group in curBuinessGroup and opens a contact picker with request code 1011;
 * onActivityResult then sends one invite message per chosen friend through TUICore.
 */
package com.welvozo.IMMall.buinessgroup

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.lanma.R

class MyAttentionActivity: BaseActivity() {

    /**
     * Zero-based index of the page last requested: reset to 0 on refresh, raised by one before
     * each load-more, and lowered by the list observer when that request yields a null result, so
     * the next load-more asks for the same page again.
     */
    private var pageNum = 0
    private val pageSize = 20

    /**
     * Group whose invite button was tapped last; it is set just before the contact picker opens
     * and read in onActivityResult to fill the invite fields.
     */
    private var curBuinessGroup: BuinessGroupBean? = null

    private val viewModel: BuinessGroupViewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_attention
    }

    private val adapter: BaseQuickAdapter<BuinessGroupBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<BuinessGroupBean, BaseViewHolder>(R.layout.item_my_buiness_group_attention, null) {
            /**
             * The manager and unfollow buttons are hidden for system groups, and the manager label
             * switches to the disabled text when circleEnabled is false.
             */
            override fun convert(helper: BaseViewHolder, item: BuinessGroupBean) {
                helper.setText(R.id.tvName, item.name)
                        .setText(R.id.tvDesc, item.introduce)
                        .setGone(R.id.tvManager, item.isSystem)
                        .setGone(R.id.tvCancelAttention, item.isSystem)
                        .setText(R.id.tvManager, if (!item.circleEnabled) "已禁用" else "邀请好友")
                // The switch works as a mute toggle: it is checked when the group is not receiving
                // messages.
                helper.itemView.findViewById<Switch>(ViewIds.switchOpen).isChecked = !item.isReceiveMessage
                val btn = helper.itemView.findViewById<Switch>(ViewIds.switchOpen)
                btn.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (compoundButton?.isPressed == true) {
                        // Inverted because checked means muted, so a checked switch requests
                        // receiving off.
                        viewModel.modifyBuinessGroupMessageState(item, !isChecked)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1011, the code passed when the picker is opened, and
        // result code 3 are handled.
        if (requestCode == 1011) {
            if (resultCode == 3) {
                if (data != null && curBuinessGroup != null) {
                    val idList = data.getStringArrayListExtra("friendIdList")
                    val nameList = data.getStringArrayListExtra("friendNameList")
                    val headList = data.getStringArrayListExtra("friendHeadList")
                    if (!idList.isNullOrEmpty() && !nameList.isNullOrEmpty()) {
                        idList.forEachIndexed { index, friendId ->
                            val name = nameList[index]
                            val params = HashMap<String, Any>()
                            params["chatId"] = friendId
                            params["chatName"] = name
                            params["buinessGroupId"] = curBuinessGroup?.id.toString()
                            params["buinessGroupName"] = curBuinessGroup?.name ?: ""
                            params["buinessInviteId"] = V2TIMManager.getInstance().loginUser
                            params["buinessInviteName"] = UserManager.getLocalUser()?.nickName ?: ""
                            TUICore.callService("TUIChatService", "sendBuinessGroupInviteMessage", params)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("我的关注")
                .setTopBgColor(Color.WHITE)
                .setBackgroundColor(Color.TRANSPARENT)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.addChildClickViewIds(R.id.tvCancelAttention, R.id.tvManager)
        // After a message-state change, the matching row is looked up by equality and rebound, so
        // its switch is redrawn from the item.
        viewModel.modifyMessageStateLV.observe(this) {
            val group = it.second as BuinessGroupBean
            val index = adapter.data.indexOf(group)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }
        viewModel.cancelBuinessGroupLV.observe(this) {
            val isSuccess = it.first as Boolean
            val buinessGroupBean = it.second as BuinessGroupBean
            if (isSuccess) {
                adapter.remove(buinessGroupBean)
            }
        }
        // The pair carries the page that was requested and the page result, which may be null.
        // closeHeaderOrFooter stops whichever refresh or load animation is running.
        viewModel.attentionGroupListLV.observe(this) {
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val listPage = it.first as Int
            val result = it.second as PageDataResult<BuinessGroupBean>?
            if (result != null) {
                val list = result.rows
                if (list != null) {
                    if (listPage == 0) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // Load-more stays on while rows remain. For example, with total 45 and a page
                    // size of 20, itemCount is 40 after two pages, so load-more stays enabled; it
                    // turns off after the third page brings itemCount to 45.
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(result.total > adapter.itemCount)
                }
            }
            if (result == null) {
                // Undoes the increment made in onLoadMore; on a refresh pageNum is already 0 and
                // is left as it is.
                if (pageNum > 0) {
                    pageNum -= 1
                }
            }
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                viewModel.getMyAttentionGroupList(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off while page 0 reloads, so the two requests cannot
                // overlap; the list observer turns it back on according to total.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getMyAttentionGroupList(pageNum, pageSize)
            }

        })
        // Triggers onRefresh, which performs the initial load.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.tvCancelAttention -> {
                    TUIKitDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setTitle(getString(R.string.notify))
                            .setDialogWidth(0.75f)
                            .setContent("是否取消关注当前圈子")
                            .setPositiveButton(
                                    getString(R.string.sure)
                            ) { dialogInterface ->
                                viewModel.cancelAttention(item)
                            }
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show()
                }
                R.id.tvManager -> {
                    // Taps on a disabled group's manager button do nothing.
                    if (item.circleEnabled) {
                        curBuinessGroup = item
                        TUICore.startActivity(this, "ChooseContactActivity", null, 1011)
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView, state: RecyclerView.State
            ) {
                //设置偏移量
                outRect.top = ScreenUtil.dip2px(if (parent.getChildAdapterPosition(view) == 0) 15f else 10f)
            }
        })
    }
}
