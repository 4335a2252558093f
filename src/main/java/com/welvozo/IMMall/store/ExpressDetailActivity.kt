/*
 * Shows a shipment's logistics trace for the "orderId" extra. The activity observes
 * StoreViewModel's express-detail LiveData, fills in the carrier name, the tracking id and the
 * trace list, and then asks the view model to load through getExpressDetail. The copy button puts
 * the loaded tracking id on the clipboard.
 */
package com.welvozo.IMMall.store

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ExpressDetail
import com.welvozo.lanma.R

class ExpressDetailActivity : BaseActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_express_detail

    private val adapter = ExpressAdapter()
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }
    private var expressDetail: ExpressDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("查看物流")

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        // If the extra is missing, -1 is still passed to the request.
        val orderId = intent.getLongExtra("orderId", -1)

        viewModel.getExpressDetailLV().observe(this) {
            if (null != it) {
                // The detail is cached for the copy button, and null emissions leave the last
                // shown data as it was.
                expressDetail = it

                findViewById<TextView>(ViewIds.tvExpressName).text = it.companyName
                findViewById<TextView>(ViewIds.tvExpressId).text = it.postId

                adapter.setList(it.data)
            }
        }

        findViewById<TextView>(ViewIds.tvCopy).setOnClickListener {
            // Tapping copy does nothing until a detail has arrived.
            if (null != expressDetail) {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val mClipData = ClipData.newPlainText("expressId", expressDetail!!.postId)
                cm?.setPrimaryClip(mClipData)
                ToastUtil.toastShortMessage("复制成功")
            }
        }

        // The request is sent only after the observer is attached.
        viewModel.getExpressDetail(orderId)
    }
}
