/*
 * Shows the user's gold balance from MeViewModel and links to the recharge, give and details
 * screens. The balance is requested again in onResume, so it is refreshed when the screen first
 * shows and whenever the user comes back from one of those screens.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 描述：合亿豆
 */
class ApplicationCionActivity : BaseActivity() {
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_application_coin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("合亿豆")
        viewModel.userInfoLV.observe(this){
            it?.let {
                // A null gold value is shown as an empty string, and a null user info leaves the
                // text unchanged.
                findViewById<TextView>(ViewIds.tvCoinMoney).text = it.gold?:""
            }
        }
        findViewById<TagLayout>(ViewIds.tagRecharge).setOnClickListener {
            startActivity(Intent(this,ApplicationCoinRechargeActivity::class.java))
        }
        // Giving reuses the recharge screen and is told apart only by the "isGive" extra set to
        // true.
        findViewById<TagLayout>(ViewIds.tagGive).setOnClickListener {
            startActivity(Intent(this,ApplicationCoinRechargeActivity::class.java).apply {
                putExtra("isGive",true)
            })
        }
        findViewById<TagLayout>(ViewIds.tagDetails).setOnClickListener {
            startActivity(Intent(this,ApplicationCoinDetailsActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }
}
