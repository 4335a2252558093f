/*
 * Lets the user pick one city from a two-level area list and returns it to the caller. Pulling to
 * refresh asks the view model for city data, and the observer on cityDataLV stops the refresh
 * indicator and fills the adapter. Tapping a top-level name expands or collapses that row by
 * moving the adapter's openPosition. The confirm button looks for a selected child area and hands
 * it back as the "areas" extra.
 */
package com.welvozo.IMMall.buinessgroup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ChooseAreaActivity: BaseActivity() {

    private val adapter by lazy {
        ChooseAreaAdapter(this)
    }

    private val viewModel: BuinessGroupViewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_buiness_group_area
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("选择地区").setTopBgColor(Color.WHITE).setBackgroundColor(Color.TRANSPARENT)
        resetRootContairTopMargin(98f)
        findViewById<RecyclerView>(ViewIds.rvList).apply {
            layoutManager = LinearLayoutManager(this@ChooseAreaActivity, RecyclerView.VERTICAL, false)
            adapter = this@ChooseAreaActivity.adapter
        }
        adapter.addChildClickViewIds(R.id.tvName)
        // Only one row is open at a time: with row 2 open, tapping row 5 sets openPosition to 5
        // and redraws 5 and then 2, so 2 collapses; tapping 5 again sets -1 and redraws 5.
        adapter.setOnItemChildClickListener { _, _, position ->
            val op = adapter.openPosition
            if (op != position) {
                adapter.openPosition = position
                adapter.notifyItemChanged(position)
            } else {
                adapter.openPosition = -1
            }
            adapter.notifyItemChanged(op)
        }
        // The value pairs a success flag with the area list; the spinner stops in every case, but
        // rows are replaced only on a successful, non-empty result, so a failed load keeps the old
        // list.
        viewModel.cityDataLV.observe(this){
            val suc = it.first
            val respBean = it.second
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            if (suc && respBean != null && !respBean.isNullOrEmpty()) {
                adapter.setList(respBean)
            }
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                viewModel.getCityData()
            }
            // The first load starts here through the refresh listener set above, so the observer
            // is already in place when data arrives.
            autoRefresh()
        }
        // When no child is selected the loop finds nothing and the screen stays open without a
        // result.
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            // Return the first selected city and stop searching
            outer@ for (areas in adapter.data) {
                val data = areas.children ?: continue
                for (area in data) {
                    if (area.isSelect) {
                        setResult(RESULT_OK, Intent().apply {
                            putExtra("areas", area)
                        })
                        finish()
                        break@outer
                    }
                }
            }
        }
    }

}
