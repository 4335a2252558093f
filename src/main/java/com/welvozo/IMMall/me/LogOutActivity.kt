/*
 * Builds the account cancellation screen. It sets the title, gives the list a vertical
 * LinearLayoutManager and fills LogOutAdapter with four fixed rows. Each Triple holds an icon
 * resource, a title and a description, in the order LogOutAdapter.convert binds them.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class LogOutActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_logout
    }
    /**
     * The adapter is attached to the RecyclerView before setNewInstance supplies the rows.
     */
    private val adapter by lazy {
        LogOutAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("注销账号")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setNewInstance(
            mutableListOf(
                Triple(R.drawable.icon_me_menu_2, "账号处于安全状态", "账号没有被盗风险，被封等风险"),
                Triple(R.drawable.icon_me_menu_2, "im支付财产结清", "im账号上没有资金问题待结清"),
                Triple(R.drawable.icon_me_menu_2, "合亿币财产结清", "im账号的合亿币余额清零，创作者收入全部提现到账"),
                Triple(R.drawable.icon_me_menu_2, "会员等级归零", "该im账号会员等级归零"),
            )
        )
    }

}
