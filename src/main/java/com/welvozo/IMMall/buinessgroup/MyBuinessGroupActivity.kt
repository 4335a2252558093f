/*
 * Shows the user's groups in a paged pull-to-refresh list and keeps that list in step with changes
 * made elsewhere. The refresh callbacks move pageNum and ask the view model for a page. The
 * selfBuinessGroupLV observer then replaces or extends the adapter data and decides whether more
 * pages may load. A row is removed when the manager screen returns its id, or when a TUICore
 * dismiss or transfer event names it. In approved rows, a message switch writes back through the
 * view model, and modifyMessageStateLV redraws the changed row.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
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
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.lanma.R

class MyBuinessGroupActivity : BaseActivity() {

    /**
     * Binds one row per group. Status 0, 1 and 2 each map to a fixed label in tvManager, and any
     * other value leaves it blank. The switch is visible only for status 1.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<BuinessGroupBean, BaseViewHolder>(R.layout.item_my_buiness_group) {
            override fun convert(holder: BaseViewHolder, item: BuinessGroupBean) {
                val status = when (item.status) {
                    0 -> "审核中"
                    1 -> "管理"
                    2 -> "审核不通过"
                    else -> ""
                }

                holder.setText(R.id.tvName, item.name)
                    .setText(R.id.tvDesc, item.introduce)
                    .setText(R.id.tvManager, status)
                    .setGone(R.id.switchOpen, item.status != 1)

                // The switch shows the inverse of isReceiveMessage, so it is on when messages are
                // not received; for example, isReceiveMessage true gives an unchecked switch.
                holder.itemView.findViewById<Switch>(ViewIds.switchOpen).isChecked = !item.isReceiveMessage

                // A new listener replaces the recycled one on every bind, so it always refers to
                // this row's item. The isChecked assignment above still reaches the previous
                // listener, and the pressed check filters that call out.
                holder.itemView.findViewById<Switch>(ViewIds.switchOpen)
                    .setOnCheckedChangeListener { compoundButton, isChecked ->
                        // Only react to changes made by the user, not to setChecked during binding
                        if (compoundButton?.isPressed == true) {
                            // The value is inverted again, so turning the switch on (isChecked
                            // true) requests isReceiveMessage false.
                            viewModel.modifyBuinessGroupMessageState(item, !isChecked)
                        }
                    }
            }
        }
    }

    /**
     * Internal so the adapter's anonymous class can reach it; it is created on first use.
     */
    internal val viewModel: BuinessGroupViewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }

    /**
     * Zero-based page index shared by both refresh callbacks and the list observer, which rolls it
     * back after a failed load.
     */
    private var pageNum = 0
    private val pageSize = 20

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_buiness_group
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 116 is the one used when opening CreateGroupActivity from the top bar; a
        // successful result reloads the list from page 0 through autoRefresh.
        if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        }
        // Request code 100 comes from the manager screen. Result code 101 or 102 with a non-empty
        // buinessGroupId removes the matching row, and ids are compared as strings.
        if (requestCode == 100 && (resultCode == 101 || resultCode == 102)) {
            data?.let {
                val buinessGroupId = it.getStringExtra("buinessGroupId")
                if (!buinessGroupId.isNullOrEmpty()) {
                    adapter.data.forEachIndexed { index, bean ->
                        if (buinessGroupId == bean.id.toString()) {
                            adapter.removeAt(index)
                            // This non-local return leaves onActivityResult right after the first
                            // removal, so the loop never continues over the list it just
                            // shortened.
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves both TUICore events registered in onCreate. It removes the row whose id
     * string equals buinessGroupId in the event parameters and ignores events that carry none.
     */
    private val notification = ITUINotification { type, key, param ->
        val buinessGroupId = param["buinessGroupId"]?.toString()
        if (!buinessGroupId.isNullOrEmpty()) {
            adapter.data.forEach {
                if (buinessGroupId == it.id.toString()) {
                    adapter.remove(it)
                    // Leaves the lambda after the first match, so iteration stops on the list it
                    // just changed.
                    return@ITUINotification
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both registrations are undone with the same keys in onDestroy.
        TUICore.registerEvent("buinessGroupModify", "buinessGroupDismiss", notification)
        TUICore.registerEvent("buinessGroupModify", "buinessGroupTranfer", notification)

        topBar.setTitle("我的圈子").setTopBgColor(Color.WHITE)
            .setRightOnclickListener { startActivityForResult(Intent(this, CreateGroupActivity::class.java), 116) }
            .setRightIcon(R.drawable.icon_black_add)
            .setBackgroundColor(Color.TRANSPARENT)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Taps on tvManager go to the item child click listener rather than the row click
        // listener.
        adapter.addChildClickViewIds(R.id.tvManager)

        // Each emission is a pair: a first element of 0 replaces all rows, and any other value
        // appends. Load more stays enabled only while the reported total exceeds the rows shown;
        // for example, with total 45 it stays on at 20 and 40 rows and turns off at 45.
        viewModel.selfBuinessGroupLV.observe(this) {
            // Closes whichever indicator is running, also when the load failed.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val index = it.first
            val list = it.second
            if (list?.rows != null) {
                if (index == 0) {
                    adapter.setList(list.rows)
                } else {
                    adapter.addData(list.rows!!)
                }
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(list.total > adapter.itemCount)
            }
            // Loading failed: step back so the same page is requested again
            if (list == null && pageNum > 0) {
                pageNum--
            }
        }

        viewModel.modifyMessageStateLV.observe(this) {
            val buinessGroup = it.second
            // Finds the row by equality with the bean in the pair; if the row is gone (index -1),
            // nothing is redrawn.
            val index = adapter.data.indexOf(buinessGroup)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getMyBuinessGroup(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more is off while page 0 is pending. Only the observer turns it back on
                // when rows arrive, so a failed refresh leaves it off.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getMyBuinessGroup(pageNum, pageSize)
            }
        })
        // Triggers onRefresh, which loads the first page.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()

        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position)
            // Only groups with status 1 open the detail screen; taps on rows in any other state
            // are ignored.
            if (data.status == 1) {
                val intent = Intent(this@MyBuinessGroupActivity, BuinessGroupDetailActivity::class.java)
                intent.putExtra("buinessGroupId", data.id.toString())
                startActivity(intent)
            }
        }

        adapter.setOnItemChildClickListener { _, _, position ->
            val data = adapter.getItem(position)
            // Same status 1 rule. The manager screen is opened for a result so that its 101 or 102
            // reply can remove the row in onActivityResult.
            if (data.status == 1) {
                val intent = Intent(this@MyBuinessGroupActivity, BuinessManagerActivity::class.java)
                intent.putExtra("buinessGroupId", data.id.toString())
                startActivityForResult(intent, 100)
            }
        }

        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first row gets 15dp of top spacing and every later row gets 10dp.
                outRect.top = ScreenUtil.dip2px(if (parent.getChildAdapterPosition(view) == 0) 15F else 10F)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the two registrations made in onCreate, so the notification, which holds the
        // adapter, is not called after the activity is destroyed.
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupDismiss", notification)
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupTranfer", notification)
    }
}
