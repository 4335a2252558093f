/*
 * Shows the members of one business group as a paged list, lets the user pick one as the new
 * owner, and returns RESULT_OK once the transfer succeeds. A pull-to-refresh or load-more gesture
 * calls getMembers with the current pageNum. The reply arrives on groupMembersLV, where the first
 * value says which page it answers and decides whether the list is replaced or extended. Tapping a
 * row opens a confirmation dialog, which calls transferGroupOwner. Its result comes back on
 * transferGroupLV, which closes the screen.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.lanma.R

/**
 * 选择圈主
 */
class ChooseGroupOwnerActivity : BaseActivity() {

    private val adapter by lazy {
        object :BaseQuickAdapter<BuinessGroupMember, BaseViewHolder>(R.layout.item_choose_buiness_group_owner){
            override fun convert(holder: BaseViewHolder, item: BuinessGroupMember) {
                val view = holder.itemView.findViewById<ShapeableImageView>(ViewIds.ivHead)
                GlideEngine.loadUserIcon(view,item.headImage ?:"")
                holder.setText(R.id.tvName,item.showName())
            }
        }
    }

    private val viewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }
    /**
     * Zero-based page index. It is raised before each load-more request and lowered again when the
     * reply has no payload, so the next load-more asks for the same page. For example, if page 2
     * fails, pageNum drops to 1, and the next attempt requests page 2 again.
     */
    private var pageNum = 0
    private val pageSize = 20

    private var buinessGroupId = ""

    override fun getContentLayoutId(): Int = R.layout.activity_choose_buiness_group_owner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, an empty id is still passed to every member and transfer
        // request.
        buinessGroupId = intent.getStringExtra("buinessGroupId") ?:""
        topBar.setTitle("选择新圈主").setTopBgColor(Color.WHITE).setBackgroundColor(Color.TRANSPARENT)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // The header or footer spinner is closed on every emission, including failed ones, so a
        // gesture never stays stuck.
        viewModel.groupMembersLV.observe(this){ triple->
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            triple.third?.apply {
                this.rows?.let { rows ->
                    if (triple.first==0){
                        adapter.setList(rows)
                    }else{
                        adapter.addData(rows)
                    }
                    // With total 45, itemCount is 40 after pages 0 and 1, so load-more stays on.
                    // Once page 2 brings it to 45, load-more turns off.
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(this.total>adapter.itemCount)
                }
            }
            // The rollback happens only when the payload itself is null. A payload with null rows
            // keeps the advanced pageNum.
            if (triple.third==null && pageNum>0){
                pageNum--
            }
        }

        // A false result is ignored, so the user stays on this screen.
        viewModel.transferGroupLV.observe(this){
            if (it){
                ToastUtil.toastShortMessage("转让成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getMembers(buinessGroupId, pageNum,pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more stays off during a refresh so it cannot fire against a reset pageNum.
                // The observer turns it back on once rows arrive.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getMembers(buinessGroupId, pageNum,pageSize)
            }

        })

        // This triggers onRefresh, so the first page loads through the same path as a manual
        // refresh.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter.getItem(position)
            TUIKitDialog(this).builder()
                .setTitle(getString(R.string.notify))
                .setContent("是否将圈主转让给“${item.showName()}”转让后你将失去圈主身份")
                .setNegativeButton(getString(R.string.cancel),null)
                .setPositiveButton("转让"){
                    viewModel.transferGroupOwner(buinessGroupId,item.id.toString())
                }.show()
        }

    }
}
