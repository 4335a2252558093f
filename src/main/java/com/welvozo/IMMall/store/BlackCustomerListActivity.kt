/*
 * Shows the IM contact blacklist in a pull-to-refresh list and lets the user remove an entry after
 * confirming in a dialog. Opening the screen calls autoRefresh, whose onRefresh turns off
 * load-more and calls loadData. loadData fetches the whole blacklist from ContactProvider and
 * replaces the adapter's rows. A removal goes through ContactProvider.deleteFromBlackList with
 * DeleteFromBlackListCallback, which calls back into loadData and sets RESULT_OK on this activity.
 * Coming back with request code 127 and RESULT_OK runs the same refresh again.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class BlackCustomerListActivity:BaseActivity() {

    /**
     * One ContactProvider serves both the blacklist fetch and the removal call.
     */
    private val provider= ContactProvider()
    /**
     * Holds the last non-null fetch result. It is cleared and refilled on each successful load
     * before the adapter is rebuilt from it.
     */
    private val userDatas=ArrayList<ContactItemBean>()
    private var pageNum = 0

    /**
     * Internal so DeleteFromBlackListCallback can notify it after a removal.
     */
    internal val adapter by lazy {
        BlackCustomerListAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_black_customer_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.title="黑名单列表"
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter=adapter

        // Only these two child views report clicks, and the listener below acts on tvEdit alone.
        adapter.addChildClickViewIds(R.id.tvEdit,R.id.tvCopy)
        adapter.setOnItemChildClickListener { _, view, position ->
            val mData=adapter.getItem(position)
            if (view.id==R.id.tvEdit){
                TUIKitDialog(this).builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(getString(R.string.notify))
                    .setDialogWidth(0.75f)
                    .setContent("确定要移除黑名单吗?")
                    .setPositiveButton(getString(R.string.sure))
                    {
                            _ ->
                        val list = ArrayList<String>()
                        // The id is taken from the item captured when it was clicked. It is sent
                        // as a one-element list.
                        list.add(mData.id)
                        provider.deleteFromBlackList(
                            list, DeleteFromBlackListCallback(this@BlackCustomerListActivity)
                        )
                    }
                    .setNegativeButton(getString(R.string.cancel),null)
                    .show()
            }
        }
        // Returning false leaves the long-press unconsumed.
        adapter.setOnItemLongClickListener { _, _, _ ->
            false
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more runs the same full fetch as refresh, because loadData takes no page.
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The blacklist comes back whole in one call, so load-more is switched off.
                refreshLayout.setEnableLoadMore(false)
                loadData()
            }

        })
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }

    /**
     * Internal so DeleteFromBlackListCallback can reload the list after a removal.
     */
    internal fun loadData(){
        provider.loadBlackListData(object : IUIKitCallback<List<ContactItemBean>>(){
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            }

            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)
                // finishRefresh is reached with or without data. Null data keeps the current
                // rows, and onError also finishes the refresh.
                data?.let{
                    // The adapter is emptied and then refilled one item at a time. Null entries
                    // are skipped, so a fetch of three items with one null shows two rows.
                    userDatas.clear()
                    userDatas.addAll(data)
                    this@BlackCustomerListActivity.adapter.data.removeAll { true }
                    this@BlackCustomerListActivity.adapter.notifyDataSetChanged()
                    userDatas.forEach {
                        it?.let{this@BlackCustomerListActivity.adapter.addData(it)}
                    }
                }
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 127 with RESULT_OK triggers a refresh; other results are ignored.
        if (resultCode== Activity.RESULT_OK&&requestCode==127){
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        }
    }
}
