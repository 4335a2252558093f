/*
 * Lists withdrawal records page by page, grouped under month headers. onCreate connects a
 * SmartRefreshLayout to MeViewModel.getIntegralHistory: pull-to-refresh restarts at page 0 and
 * load-more asks for the next page. The integralHistoryLV observer then replaces or appends rows
 * and decides whether more pages remain. The adapter sets each row's month header and divider by
 * comparing its createTime with the rows just before and after it.
 */
package com.welvozo.IMMall.wallet

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.IntegralRecord
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import java.text.SimpleDateFormat
import java.util.Calendar

class WithdrawHistoryActivity : BaseActivity() {
    /**
     * Index of the last requested page, starting at 0. The refresh listener sets it, and the
     * observer steps it back when a page returns no data.
     */
    private var pageNum = 0
    private val pageSize = 20

    /**
     * Built once on first use. It shows a month header only on the first row of each month, and a
     * divider only when the next row falls in the same month. For example, rows in months M, M and
     * M-1 come out like this: row 0 gets a header and a line, row 1 gets neither, and row 2 gets a
     * header but no line because it is last.
     */
    private val adapter by lazy {
        class Adapter : BaseQuickAdapter<IntegralRecord, BaseViewHolder>(R.layout.item_withdraw_history) {
            override fun convert(holder: BaseViewHolder, item: IntegralRecord) {
                val position = holder.absoluteAdapterPosition

                var showSearchTime =false

                var showLine = false


                try {
                    // createTime has to match this pattern. Any exception in this block, including
                    // one from parsing a neighbour's time, lands in the catch below.
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val cal = Calendar.getInstance()
                    cal.time =format.parse(item.createTime)
                    val currentYear = cal.get(Calendar.YEAR)//得到年
                    val currentMonth = cal.get(Calendar.MONTH) + 1 //得到月，因为从0开始的，所以要加1

                    // The first row always gets a header. If it is the only row, its line stays
                    // false.
                    if(position == 0){
                        if(position + 1 < itemCount){
                            cal.time =format.parse(getItem(position + 1).createTime)
                            showLine = cal.get(Calendar.YEAR) == currentYear && cal.get(Calendar.MONTH) + 1 == currentMonth
                        }
                        showSearchTime = true

                        holder.setText(R.id.tvSearchTime,"${currentYear}年${currentMonth}月")
                    }else{
                        cal.time =format.parse(getItem(position - 1).createTime)
                        val lastYear = cal.get(Calendar.YEAR)//得到年
                        val lastMonth = cal.get(Calendar.MONTH) + 1

                        if(lastYear != currentYear || lastMonth != currentMonth){
                            showSearchTime = true

                            holder.setText(R.id.tvSearchTime,"${currentYear}年${currentMonth}月")
                        }

                        if(position + 1 < itemCount){
                            cal.time =format.parse(getItem(position + 1).createTime)
                            val nextYear = cal.get(Calendar.YEAR)
                            val nextMonth = cal.get(Calendar.MONTH) + 1

                            showLine = nextYear == currentYear && nextMonth == currentMonth


                        }else{
                            showLine = false
                        }
                    }


                } catch ( e: Exception) {
                    // A row that fails here shows no header but keeps its divider.
                    showSearchTime = false
                    showLine = true
                }

                // Only 0 and 1 have their own labels. Every other status is shown as a failed
                // review.
                val stateString = when(item.status){
                    0 -> "待审核"
                    1 -> "提现成功"
                 else -> {
                        "审核失败"
                    }
                }

                holder.setText(R.id.tvMoney, item.pointsAmount.toString())
                    .setText(R.id.tvTime, item.createTime)
                    .setText(R.id.tvState, stateString)
                    .setText(R.id.tvRemark, item.failReason)
                    .setGone(R.id.tvRemark, item.failReason.isNullOrEmpty())
                       .setGone(R.id.tvSearchTime, !showSearchTime)
                    .setGone(R.id.vLine, !showLine)


            }
        }


        Adapter()
    }

    private val viewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_withdraw_history
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

                topBar.setTitle("历史提现")

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        // Each emission carries its page number in second and the result in third. The page check
        // uses this number, not pageNum. The header or footer is closed first, even when the
        // result is null.
        viewModel.integralHistoryLV.observe(this){
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()

            val currentPage = it.second.toInt()

            it.third?.let { data ->
                data.rows?.let { list ->
                    if(currentPage == 0){
                        adapter.setList(list)
                    }else{
                        adapter.addData(list)
                    }

                    // Load-more stays enabled while total is larger than the rows held. With total
                    // 45 and pageSize 20, 20 and then 40 rows keep it on, and 45 rows turn it off.
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)?.setEnableLoadMore(data.total > adapter.itemCount)
                }


            }

            // A null result undoes the increment from onLoadMore, so the next load-more asks for
            // the same page again. pageNum never drops below 0.
            if(it.third == null){
                if(pageNum > 0){
                    pageNum--
                }
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum ++
                viewModel.getIntegralHistory(pageNum,pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more stays off until the page-0 reply sets it again.
                refreshLayout.setEnableLoadMore(false)

                pageNum  = 0
                viewModel.getIntegralHistory(pageNum,pageSize)
            }
        })

        // Starts the first load through onRefresh.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }



}
