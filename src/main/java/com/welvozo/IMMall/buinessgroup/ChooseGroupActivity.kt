/*
 * Shows the public group list, lets the user tick any number of groups, and returns the ticked
 * ones. Every refresh, including the automatic one at start, reloads the list for the local user's
 * id. The adapter keeps ticked ids apart from the rows, and the confirm button joins the two.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.UserManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.lanma.R

class ChooseGroupActivity : BaseActivity() {

    private val viewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }
    private val adapter by lazy { ChooseGroupAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_buiness_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("选择圈子").setTopBgColor(Color.WHITE).setBackgroundColor(Color.TRANSPARENT)
        resetRootContairTopMargin(98f)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BuinessGroupBean
            this.adapter.checkChange(item.id)
        }
        // The spinner stops on any result, but rows are replaced only on success with data, so a
        // failed refresh keeps the old list.
        viewModel.publicGroupListLV.observe(this) {(success, data) ->
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            if(success && data != null) {
                adapter.setList(data)
            }
        }
        // Load-more is off, so only pull-to-refresh requests data.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            viewModel.getPublicGroupList(UserManager.getLocalUser()?.id.toString())
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            // The result follows list order, not tap order. Ticked ids whose group is gone after a
            // refresh are left out.
            val selectBuiness = arrayListOf<BuinessGroupBean>()
            for (datum in adapter.data) {
                for (selectId in adapter.selectIds) {
                    if (datum.id == selectId) {
                        selectBuiness.add(datum)
                        break
                    }
                }
            }
            val intent = Intent()
            intent.putExtra("buinessGroups", selectBuiness)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
