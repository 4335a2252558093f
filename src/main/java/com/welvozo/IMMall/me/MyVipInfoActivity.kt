/*
 * Shows the user's VIP level, experience and expiry date, and feeds VipLevelView the list of
 * levels and the avatar. Both observers are registered before user info and VIP configs are
 * requested. The user-info observer also starts a Glide bitmap load whose HeadTarget passes the
 * avatar to VipLevelView.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.utils.VipLevelView
import com.welvozo.lanma.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class MyVipInfoActivity : BaseActivity() {

    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_myvip_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("我的会员")
        viewModel.getUserInfoLV().observe(this, {
            if (it != null) {
                findViewById<TextView>(ViewIds.tvVipLevel).text = "VIP${it.vipLevel}"
                findViewById<TextView>(ViewIds.tvVipExprence).text = it.experience.toString()
                val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(ViewIds.tvTime).text =
                    sdf.format(Date(it.vipEndTime * 1000)) + " 到期"
                findViewById<VipLevelView>(ViewIds.vipView).setVipLevel(it.vipLevel)

                Glide.with(this)
                    .asBitmap()
                    .load(it.headImage)
                    .into(HeadTarget(this))
            }
        })


        viewModel.getVipConfigsLV().observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                // Configs are sorted by ascending vipLevel before display, so levels 3, 1, 2
                // become 1, 2, 3. A null or empty list leaves the view unchanged.
                val sorted = it.sortedWith { o1, o2 ->
                    o1.vipLevel - o2.vipLevel
                }
                findViewById<VipLevelView>(ViewIds.vipView).setDatas(sorted)
            }
        })
        viewModel.getUserInfo()
        viewModel.getVipConfigs()
    }
}
