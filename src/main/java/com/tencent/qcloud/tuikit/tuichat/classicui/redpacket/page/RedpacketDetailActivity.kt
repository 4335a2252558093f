/*
 * Shows the details of one red packet. The id from the intent is passed to RedpacketViewModel, and
 * each result posted to redpacketDetailLV fills the header, the receiver list and the totals. A
 * progress indicator is shown before the request and hidden on every result, including null, in
 * which case nothing is filled in.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util.RedpacketViewModel

class RedpacketDetailActivity: BaseActivity() {
    // Views of activity_redpacket_detail.xml.
    private val ivHead get() = findViewById<ImageView>(R.id.ivHead)
    /**
     * Each getter runs findViewById again on every access; no view is cached.
     */
    private val tvName get() = findViewById<TextView>(R.id.tvName)
    private val tvRemark get() = findViewById<TextView>(R.id.tvRemark)
    private val tvMoney get() = findViewById<TextView>(R.id.tvMoney)
    private val tvMoneyUnit get() = findViewById<TextView>(R.id.tvMoneyUnit)
    private val tv_receive get() = findViewById<TextView>(R.id.tv_receive)
    private val tvTotile get() = findViewById<TextView>(R.id.tvTotile)
    private val rvList get() = findViewById<RecyclerView>(R.id.rvList)

    private val viewModel by lazy { createViewModel(RedpacketViewModel::class.java) }
    private val adapter by lazy { ReceiveAdapter(R.layout.item_redpacket_person) }

    private var redpacketId = ""

    override fun getContentLayoutId() = R.layout.activity_redpacket_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra leaves the id empty, and the request is still sent with it.
        redpacketId = intent.getStringExtra("bobData") ?: ""

        rvList.layoutManager = LinearLayoutManager(this)

        topBar.setTitle(getString(R.string.redpacket)).setBackgroundResource(com.tencent.qcloud.tuicore.R.drawable.color_ffeee9_to_f9f9f9)

        viewModel.redpacketDetailLV.observe(this) {
            hideProgress()
            if(it != null) {
                GlideEngine.loadUserIcon(ivHead,it.headImage)
                tvName.text = it.userName
                tvRemark.text = it.redMsg
                tvMoney.text = it.myReceiveAmount
                // The adapter is attached here and not in onCreate, so the list stays unbound
                // until the first non-null result.
                rvList.adapter = adapter
                adapter.setNewInstance(it.receiveVoList)
                var totileReceive = 0.0
                it.receiveVoList?.forEach { vo -> totileReceive += vo.receiveAmount.toDouble() }

                // A null list counts as zero receivers; for example, 3 receivers out of 5 shows
                // "已领取3/5".
                if(it.receiveVoList == null){
                    tv_receive.text  = "已领取" + 0 + "/" + it.amountNumber
                }else{
                    tv_receive.text  = "已领取" + it.receiveVoList?.size + "/" + it.amountNumber
                }

                // "%.2f" rounds the sum to two decimals in the default locale, for example 3.75
                // becomes "共3.75/" followed by the total amount.
                tvTotile.text = "共" + String.format("%.2f",totileReceive) + "/" + it.amount
                tvMoney.visibilty(it.myReceiveFlag)
                tvMoneyUnit.visibilty(it.myReceiveFlag)
            }
        }

        // The indicator must be shown before the request, because the observer above hides it when
        // the result arrives.
        showProgress()
        viewModel.getRedpacketDetail(redpacketId)
    }



}
