/*
 * Lists the user's delivery addresses with pull-to-refresh and an empty view, and lets the user
 * add, edit or delete entries. Loading and deleting go through the view model, whose LiveData
 * results update the adapter here. Adding and editing both open AddAddressActivity with request
 * code 126, and a successful return triggers a full reload through the refresh listener.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.me.AddAddressActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class MyDeliveryAddressActivity : BaseActivity() {


    private val viewModel: MeViewModel by lazy { createViewModel(MeViewModel::class.java) }

    private val adapter: AddressAdapter by lazy { AddressAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_dellvery_address
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Add and edit share code 126, so either one finishing with RESULT_OK reloads the list. A
        // cancelled editor leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 126) {
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("收货地址")

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setEmptyView(R.layout.layout_my_delivery_address_empty)

        viewModel.addressListLV.observe(this) {
            // Refresh stops before the null check, so the spinner ends even on an empty or null
            // result. An empty result clears the current rows and shows the empty view.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            if (it != null) {
                adapter.setList(it)
            }
        }

        // On success the deleted Address is removed from the adapter without a reload, and the
        // adapter finds the row by equality with that object. A failed delete changes nothing.
        viewModel.deleteAddressLV.observe(this) {
            val isSuccess = it.first
            val bobData = it.second
            if (isSuccess) {
                adapter.remove(bobData)
            }
        }

        // Load-more is off, so the whole list comes from a single getAddressList call per refresh.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            viewModel.getAddressList()
        }
        // Starts the refresh animation, which calls the listener registered just above to do the
        // first load.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()

        findViewById<TextView>(ViewIds.tvAdd).setOnClickListener {
            val intent = Intent(this, AddAddressActivity::class.java)
            startActivityForResult(intent, 126)
        }

        // Only these two child views are routed to the listener below, so taps elsewhere on a row
        // do nothing.
        adapter.addChildClickViewIds(R.id.tvModify, R.id.tvDelete)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.tvModify -> {
                    val intent = Intent(this, AddAddressActivity::class.java)
                    // Editing passes the address id, whereas adding passes no addressId extra.
                    intent.putExtra("addressId", item.id)
                    startActivityForResult(intent, 126)
                }
                R.id.tvDelete -> {
                    // Deletion runs only after the positive button is pressed, and the cancel
                    // button has no action.
                    TUIKitDialog(this)
                            .builder()
                            .setTitle("确定要删除地址？？")
                            .setNegativeButton(getString(R.string.cancel), null)
                            .setPositiveButton(getString(R.string.sure)) {
                                viewModel.deleteAddress(item)
                            }.show()
                }
            }
        }
    }


    private class AddressAdapter : BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_my_delivery_address) {
        override fun convert(holder: BaseViewHolder, item: Address) {
            // The default badge is hidden for addresses that are not the default.
            holder.setText(R.id.tvName, item.name).setText(R.id.tvPhone, item.phone).setText(R.id.tvAddress, item.address).setGone(R.id.tvDefalut, !item.isDefault)
        }
    }
}
