/*
 * Shows the customer settings screen, where tapping the blacklist tag opens
 * CustomerBlackListActivity. It is started without a request code, so nothing comes back to this
 * screen.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class CustomerSettingActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_customer_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("资料设置")

        findViewById<TagLayout>(ViewIds.tagBlackList).setOnClickListener {
            startActivity(Intent(this,CustomerBlackListActivity::class.java))
        }
    }
}
