/*
 * Opens a screen titled for distribution product selection with a vertical list backed by
 * DistributionChooseSearchAdapter. It fills the list with three empty strings, so three rows of
 * the item layout appear as the layout defines them, since the adapter binds nothing.
 */
package com.welvozo.IMMall.store

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class DistributionChooseSearchActivity : BaseActivity(){

    private val adapter: DistributionChooseSearchAdapter by lazy {
        DistributionChooseSearchAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_distribution_choos_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("分销选品")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setNewInstance(mutableListOf("","",""))
    }
}
