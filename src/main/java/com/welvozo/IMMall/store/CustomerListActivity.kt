/*
 * Shows the shop's customers in a paged, pull-to-refresh list and lets the user open, copy or
 * bulk-delete them. Refresh and load-more both call getShopCustomerList with the shared pageNum. A
 * single getShopCustomerListLV observer replaces the list for page 0 and appends for later pages.
 * Bulk delete has two steps, tracked by the remove button's text: the first tap shows checkboxes
 * on every row, and the second sends the ids of the checked rows.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.lanma.R

class CustomerListActivity:BaseActivity() {

    private val viewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    private val pageSize = 20

    /**
     * Zero-based index of the last page requested. A value of 0 makes the list observer replace
     * the data instead of appending to it.
     */
    private var pageNum = 0

    private val adapter by lazy {
        object : BaseQuickAdapter<ShopCustomer,BaseViewHolder>(R.layout.item_customer) {
            override fun convert(holder: BaseViewHolder, item: ShopCustomer) {
                // When delete mode starts, isSelected is set to true on every row, which swaps the
                // edit link for the checkbox.
                if (item.isSelected){
                    holder.getView<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tvEdit).visibility = View.GONE
                }else{
                    holder.getView<CheckBox>(R.id.checkbox).visibility = View.GONE
                    holder.getView<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                }
                holder.setGone(R.id.vLine,holder.absoluteAdapterPosition == itemCount - 1)
                GlideEngine.loadImage(holder.getView<ImageView>(R.id.ivHead),item.headImage)
                holder.setText(R.id.tvName,item.customerName)
                    .setGone(R.id.tvName,item.customerName.isNullOrEmpty())
                // a checked customer is marked by clearing its selected flag
                holder.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                    item.isSelected = !isChecked
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_customer_list
    }

    private fun copy(string: String) {

        // ClipboardManager -- 剪切板管理工具类，可以进行复制或者黏贴
        // 获取系统剪切板
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // 剪切板数据对象
        val clip = ClipData.newPlainText("message", string)

        // 把数据设置为剪切板的内容
        clipboard.setPrimaryClip(clip)
        ToastUtil.toastShortMessage(getString(R.string.copy_success_tip))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 127 is the request code used to open CustomerProfileActivity. That screen returns
        // RESULT_OK after a successful remark, blacklist or delete change, so the list reloads
        // from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 127){
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("顾客列表").setRightIcon(R.drawable.bank_name_icon).setRightOnclickListener {
            startActivity(Intent(this,BlackCustomerListActivity::class.java))
        }
        val rvList = findViewById<RecyclerView>(ViewIds.rvList)
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.adapter = adapter

        adapter.addChildClickViewIds(R.id.tvEdit,R.id.tvCopy)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            // Opens the profile for this row's customer, passed as the "bobData" extra that
            // CustomerProfileActivity reads with getSerializableExtra.
            if (view.id == R.id.tvEdit){
                val intent = Intent(this,CustomerProfileActivity::class.java)
                intent.putExtra("bobData",item)
                startActivityForResult(intent,127)
            }
        }
        // A long press copies the customer's accountId to the clipboard. Returning false leaves
        // the event unconsumed.
        adapter.setOnItemLongClickListener { _, _, position ->
            copy(adapter.getItem(position).accountId)
            false
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
        // A successful add (true) reloads the list. The progress indicator is hidden on either
        // outcome.
        viewModel.addShopCustomerLV.observe(this) {
            hideProgress()
            if (it){
                refreshLayout.autoRefresh()
            }
        }

        viewModel.getShopCustomerListLV.observe(this) {
            refreshLayout.closeHeaderOrFooter()
            val page = it.second
            val result = it.third
            if (result != null && result.rows != null){
                // Page 0 replaces the data, so a refresh or a reload after a delete drops the old
                // rows. Later pages are appended.
                if (page == 0){
                    adapter.setList(result.rows)
                }else{
                    adapter.addData(result.rows!!)
                }
                // Load-more stays enabled while the server total exceeds the rows held. For
                // example, with a total of 45, the 40 rows after pages 0 and 1 keep it on, and 45
                // rows after page 2 turn it off.
                refreshLayout.setEnableLoadMore(result.total > adapter.data.size)
            }
            // A null result steps pageNum back, so the next load-more asks for the same page
            // again. It never goes below 0.
            if (result == null){
                if (pageNum > 0){
                    pageNum --
                }
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum ++
                viewModel.getShopCustomerList(pageNum,pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more stays off until page 0 arrives and the observer sets it from the
                // total, so no load-more fires while the first page is loading.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getShopCustomerList(pageNum,pageSize)
            }

        })
        refreshLayout.autoRefresh()
        val btnRemove = findViewById<Button>(ViewIds.btnRemove)
        // The button text holds the mode: "清除顾客列表" enters selection and "确定清除" confirms the
        // delete.
        btnRemove.setOnClickListener {
            if (btnRemove.text == "清除顾客列表"){
                for (item in adapter.data) {
                    item.isSelected = true
                }
                adapter.notifyDataSetChanged()
                btnRemove.text = "确定清除"
            } else if (btnRemove.text == "确定清除"){
                // Checking a box clears the row's isSelected flag, so rows with isSelected false
                // are the ones sent for deletion. If none are checked, a toast is shown and the
                // button stays in confirm mode.
                val ids = mutableListOf<Long>()
                for (item in adapter.data) {
                    if(!item.isSelected){
                        ids.add(item.id)
                    }
                }
                if (ids.isNotEmpty()) {
                    viewModel.deleteUserShopCustomer(ids)
                }else{
                    ToastUtil.toastShortMessage("请选择一个客户")
                }
            }
        }

        viewModel.deleteUserShopCustomerLV.observe(this) {
            if (it) {
                // Resets the counter and requests page 0, which replaces the whole list.
                this.pageNum = 0
                viewModel.getShopCustomerList(this.pageNum, this.pageSize)
                ToastUtil.toastShortMessage("操作成功")
                adapter.notifyDataSetChanged()
                // Returns the button to its first label so the next tap starts selection again. A
                // false result leaves it in confirm mode.
                btnRemove.text = "清除顾客列表"
            }
        }
    }
}
