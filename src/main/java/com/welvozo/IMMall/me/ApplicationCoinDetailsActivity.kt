/*
 * Shows the gold change history as a paged list with pull-to-refresh and load-more. On refresh
 * pageNum is reset to 0, and on load-more it is incremented, before MeViewModel is asked for that
 * page. The reply comes back through coinHistoryLV as a triple: the second value is the page
 * number and the third holds the rows and the total. Page 0 replaces the list and later pages are
 * appended. The adapter groups records under month headings by comparing each record's createTime
 * with those of its neighbours.
 */
package com.welvozo.IMMall.me

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.CoinRecord
import com.welvozo.lanma.R

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 描述：合亿豆明细
 */
class ApplicationCoinDetailsActivity : BaseActivity() {
    private val viewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    /**
     * Last requested page, counted from zero; it is rolled back when a request returns no data, so
     * the next load-more asks for that page again.
     */
    private var pageNum = 0
    private val pageSize = 20
    private val adapter by lazy {
        object : BaseQuickAdapter<CoinRecord,BaseViewHolder>(R.layout.item_application_coin_detail){
            override fun convert(holder: BaseViewHolder, item: CoinRecord) {
                // Each row sets its month heading and divider from the records directly above and
                // below it in the adapter.
                val absoluteAdapterPosition = holder.absoluteAdapterPosition
                var simpleDateFormat: SimpleDateFormat? = null
                var calendar:Calendar? = null
                var year = 0
                var month = 0
                var setTitle = false
                var setLine = false
                try{
                    simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    calendar = Calendar.getInstance()
                    calendar.time = simpleDateFormat.parse(item.createTime)
                    year = calendar.get(Calendar.YEAR)
                    // Calendar.MONTH counts from zero, hence the +1 to get a month from 1 to 12
                    // for the heading.
                    month = calendar.get(Calendar.MONTH)+1
                    if(absoluteAdapterPosition==0){
                        holder.setText(R.id.tvSearchTime,year.toString()+"年"+month.toString()+"月")
                        if(absoluteAdapterPosition+1<itemCount){
                            calendar.time = simpleDateFormat.parse(getItem(absoluteAdapterPosition+1).createTime)
                            // The first row always gets a heading; its divider shows only if the
                            // next record is in the same month.
                            setLine = calendar.get(Calendar.YEAR)==year&&calendar.get(Calendar.MONTH)+1==month
                        }
                        setTitle = true
                    }else{
                        calendar.time = simpleDateFormat.parse(getItem(absoluteAdapterPosition-1).createTime)
                        val preYear = calendar.get(Calendar.YEAR)
                        val preMonth = calendar.get(Calendar.MONTH)+1
                        // The title is only shown once the whole item has been parsed
                        var newMonth = false
                        // Example: rows 3 and 4 fall in one month and row 5 in the next. Row 4
                        // gets no heading, and because row 5 differs its divider is hidden. Row 5
                        // gets a heading.
                        if(preYear!=year||preMonth!=month){
                            newMonth = true
                            holder.setText(R.id.tvSearchTime,year.toString()+"年"+month.toString()+"月")
                        }
                        if(absoluteAdapterPosition+1<itemCount){
                            calendar.time = simpleDateFormat.parse(getItem(absoluteAdapterPosition+1).createTime)
                            val nextYear = calendar.get(Calendar.YEAR)
                            val nextMonth = calendar.get(Calendar.MONTH)+1
                            setLine = nextYear==year&&nextMonth==month
                        }
                        setTitle = newMonth
                    }

                }catch (e:Exception){
                    // Any parse failure, including one in a neighbour's createTime, falls back to
                    // showing the divider.
                    setLine = true
                }
                holder.setText(R.id.tvRemark,item.remark)
                    .setText(R.id.tvTime,item.createTime)
                    .setText(R.id.tvMoney,item.changeGold)
                    .setGone(R.id.tvSearchTime,!setTitle)
                    .setGone(R.id.vLine,!setLine)
            }
        }
    }

    override fun getContentLayoutId(): Int =R.layout.activity_application_coin_detail
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("合亿币明细")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        viewModel.coinHistoryLV.observe(this){
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val lastPageNum = (it.second as Number).toInt()
            val pageSize = it.third?.rows
            if(pageSize!=null){
                // Page 0 replaces the list, so a refresh drops any pages loaded before; later
                // pages are appended.
                if (lastPageNum==0)
                    adapter.setList(pageSize)
                else
                    adapter.addData(pageSize)

                // Load-more stays enabled only while the server's total exceeds the rows shown.
                // For example, a total of 45 with 40 loaded allows one more page of 20.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)?.setEnableLoadMore(it.third!!.total > adapter.itemCount)
            }

            if(it.third==null)
                if(pageNum>0)
                    pageNum--


        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getCoinHistory(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is turned off during a refresh and turned back on by the observer once
                // the first page arrives with a larger total.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getCoinHistory(pageNum, pageSize)
            }
        })
        // autoRefresh triggers onRefresh, which loads page 0 when the screen opens.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }
}
