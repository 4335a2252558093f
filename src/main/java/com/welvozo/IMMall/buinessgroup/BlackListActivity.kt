/*
 * Shows one group's blacklist page by page, with keyword search, a delete button on each row and
 * adding through a member picker. All loading goes through the SmartRefreshLayout: refresh resets
 * pageNum to 0 and load more increments it, and each one calls viewModel.getBlackList with the
 * current search text. Results arrive on blackListLV and either replace or extend the adapter's
 * rows. Adding and deleting both call modifyBlackList, and any successful change starts a fresh
 * refresh. The group id comes from the launching intent under "buinessGroupId".
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.lanma.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class BlackListActivity : BaseActivity() {

    /**
     * Zero-based index of the last page requested; it is stepped back by one when a later page
     * comes back null.
     */
    private var pageNum: Int = 0
    private val pageSize = 20
    private val viewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }
    private val adapter by lazy { BlackListAdapter() }
    private var buinessGroupId: String = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_buiness_group_blacklist
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1000 matches the picker started from the top bar. The chosen member arrives
        // as a serializable extra and is passed with true, while a row delete passes false.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            var buinessGroupMember = data.getSerializableExtra("buinessGroupMember")
            viewModel.modifyBlackList(
                buinessGroupMember as BuinessGroupMember,
                buinessGroupId,
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("圈子黑名单").configRightText("添加").setRightOnclickListener {
            // Opens GroupMemberActivity in choosing mode; its result comes back in
            // onActivityResult.
            var intent = Intent(this, GroupMemberActivity::class.java)
            intent.putExtra("isChoose", true)
            intent.putExtra("buinessGroupId", buinessGroupId)
            startActivityForResult(intent, 1000)
        }
        // A missing extra leaves the id empty. The top-bar click reads this field only when
        // tapped, so assigning it after setting that listener still passes the right id.
        buinessGroupId = intent.getStringExtra("buinessGroupId") ?: ""
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        adapter.addChildClickViewIds(R.id.tvDelete)
        // Tapping tvDelete in a row passes that row's member with false.
        adapter.setOnItemChildClickListener { _, _, position ->
            viewModel.modifyBlackList(
                adapter.getItem(position),
                buinessGroupId,
                false
            )
        }

        findViewById<EditText>(ViewIds.editSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit starts a refresh from page 0 with the new text, unless a load or refresh
            // is already running. An edit made during a running load starts nothing further.
            override fun afterTextChanged(s: Editable?) {
                if (!findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).isLoading && !findViewById<SmartRefreshLayout>(
                        ViewIds.refreshLayout
                    ).isRefreshing
                ) {
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
                }
            }
        })

        viewModel.modifyBlackListLV.observe(this) { t ->
            val success = t.first
            val isAdd = t.second
            val member = t.third
            // Any successful change, addition or removal, reloads the list from page 0.
            if (success == true) {
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
            }
        }
        viewModel.blackListLV.observe(this) {
            // Ends whichever header or footer animation is active before the result is handled,
            // including when the data is null.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val page = it.first
            val data = it.second
            data?.rows?.let { list ->

                if (page == 0) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }

                // Load more stays on while the server total exceeds the rows shown. With total 45,
                // two pages of 20 give 40 rows, so it stays on; after the third page, 45 rows is
                // not below 45, so it turns off.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(
                    (data.total > adapter.data.size)
                )
            }
            // A null response counts as a failure. Stepping pageNum back makes the next load more
            // ask for the same page again, and load more is re-enabled because onLoadMore turned
            // it off.
            if (data == null && pageNum > 0) {
                pageNum--
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(true)
            }
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                val keyword = findViewById<EditText>(ViewIds.editSearch).text.toString()
                pageNum = 0
                viewModel.getBlackList(
                    buinessGroupId,
                    pageNum,
                    pageSize,
                    keyword
                )
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more stays off until the response decides whether more pages exist, so a
                // second load more cannot fire in the meantime.
                refreshLayout.setEnableLoadMore(false)
                val keyword = findViewById<EditText>(ViewIds.editSearch).text.toString()

                pageNum++
                viewModel.getBlackList(
                    buinessGroupId,
                    pageNum,
                    pageSize,
                    keyword
                )
            }
        })
        // The first load goes through onRefresh like any other refresh.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }

    private class BlackListAdapter :
        BaseQuickAdapter<BuinessGroupMember, BaseViewHolder>(
            R.layout.item_buiness_group_blacklist
        ) {

        override fun convert(holder: BaseViewHolder, item: BuinessGroupMember) {
            GlideEngine.loadUserIcon(
                holder.itemView.findViewById<ImageView>(ViewIds.ivHead),
                item.headImage ?: ""
            )
            // The VIP badge is hidden when vipLevel is 0 or below and otherwise shows the level
            // number. A null headImage is passed on as an empty string.
            holder.setText(
                R.id.tvName,
                item.showName()
            ).setGone(R.id.tvVip, item.vipLevel <= 0)
                .setText(R.id.tvVip, "${item.vipLevel}")

        }
    }
}
