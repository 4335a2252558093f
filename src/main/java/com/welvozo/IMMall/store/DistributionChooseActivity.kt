/*
 * Shows a pager of goods lists for choosing goods to distribute, with an "all" page followed by
 * one page per category loaded through the view model. onCreate selects the default sort,
 * registers the category observer and requests categories; the observer then builds the pages,
 * tabs and the shared refresh listener in initTab. One refresh layout serves every page,
 * forwarding refresh and load-more to whichever fragment is current. Any page switch or sort tap
 * restarts a refresh, and public getters expose the current page, refresh layout, search text and
 * sort selection.
 */
package com.welvozo.IMMall.store

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.FragmentViewpager2Adapter
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.lanma.R

class DistributionChooseActivity : BaseActivity(), View.OnClickListener {
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }
    /**
     * Pages in tab order: index 0 holds the fragment built with a null category, and index i holds
     * the one for category list[i - 1].
     */
    private val fragments: MutableList<Fragment> = ArrayList<Fragment>()
    override fun getContentLayoutId(): Int {
        return R.layout.activity_distribution_choose
    }

    private fun initTab(list: List<GoodCategory>) {
        // Clearing first means a second category emission rebuilds the page list instead of
        // appending to the previous one.
        fragments.clear()
        fragments.add(DistributionChooseItemFragment(null))
        list.forEach {
            fragments.add(DistributionChooseItemFragment(it))
        }

        findViewById<ViewPager2>(ViewIds.viewpager2).apply {
            adapter = FragmentViewpager2Adapter(this@DistributionChooseActivity, fragments)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Clicking the comprehensive sort view runs onClick, so every page switch
                    // resets the sort to it before the new page refreshes.
                    this@DistributionChooseActivity.findViewById<TextView>(ViewIds.tvSynthesize).performClick()
                    this@DistributionChooseActivity.findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
                }
            })
            // Keeps up to four pages on each side of the current one alive instead of recreating
            // them as the user swipes.
            offscreenPageLimit = 4
        }

        findViewById<TabLayout>(ViewIds.topTabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        // Position 0 gets the "all" label and later positions use the category one slot earlier,
        // e.g. position 2 shows list[1].name, matching the order of fragments.
        TabLayoutMediator(
            findViewById(ViewIds.topTabLayout),
            findViewById(ViewIds.viewpager2),
            true,
            true
        ) { tab: TabLayout.Tab, position: Int ->
            if (position == 0) {
                tab.text = "全部"
            } else {
                tab.text = list[position - 1].name
            }
        }.attach()

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off whenever a refresh starts and stays off until other
                // code turns it back on.
                refreshLayout.setEnableLoadMore(false)
                getCurrentFragment()?.onrefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getCurrentFragment()?.onLoadMore()
            }

        })
    }

    /**
     * Returns null while currentItem is at or past the list size, e.g. before initTab has run and
     * fragments is empty; the cast holds because initTab only adds DistributionChooseItemFragment
     * instances.
     */
    fun getCurrentFragment(): DistributionChooseItemFragment? {
        return if (findViewById<ViewPager2>(ViewIds.viewpager2).currentItem < fragments.size) fragments[findViewById<ViewPager2>(
            ViewIds.viewpager2
        ).currentItem] as DistributionChooseItemFragment else null
    }

    fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(ViewIds.refreshLayout)
    }

    fun getSearchKey(): String? {
        return findViewById<EditText>(ViewIds.editSearch)?.text?.toString()
    }

    /**
     * Sort order is read from the selected state that onClick keeps on the sort views, not from a
     * separate field.
     */
    fun isPriceOrder(): Boolean {
        return findViewById<TextView>(ViewIds.tvPrice).isSelected
    }

    fun isSalesVolumeOrder(): Boolean {
        return findViewById<TextView>(ViewIds.tvSalesVolume).isSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("分销选品")
        findViewById<TextView>(ViewIds.tvSynthesize).isSelected = true
        viewModel.goodCategoryLV.observe(this) {
            // Tabs are built only when the first element is true and the third holds at least one
            // category; otherwise initTab is not called.
            if (it.first && !it.third.isNullOrEmpty())
                initTab(it.third!!)
        }
        viewModel.getGoodCategory()
        findViewById<TextView>(ViewIds.tvSearch).setOnClickListener {
            // Search refreshes the current page directly, with a progress indicator, instead of
            // going through the refresh layout; nothing happens before pages exist.
            getCurrentFragment()?.apply {
                this@DistributionChooseActivity.showProgress()
                onrefresh()
            }
        }
        findViewById<TextView>(ViewIds.tvSynthesize).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvSalesVolume).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvIntegral).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvPrice).setOnClickListener(this)
    }

    /**
     * Acts like a radio group: the tapped sort view becomes the only selected one of the four,
     * then a refresh starts, e.g. tapping the price view makes isPriceOrder true and
     * isSalesVolumeOrder false.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(ViewIds.tvSynthesize)) {
            findViewById<TextView>(ViewIds.tvSynthesize).isSelected = true
            findViewById<TextView>(ViewIds.tvSalesVolume).isSelected = false
            findViewById<TextView>(ViewIds.tvIntegral).isSelected = false
            findViewById<TextView>(ViewIds.tvPrice).isSelected = false
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        } else if (v == findViewById<TextView>(ViewIds.tvSalesVolume)) {
            findViewById<TextView>(ViewIds.tvSynthesize).isSelected = false
            findViewById<TextView>(ViewIds.tvSalesVolume).isSelected = true
            findViewById<TextView>(ViewIds.tvIntegral).isSelected = false
            findViewById<TextView>(ViewIds.tvPrice).isSelected = false
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        } else if (v == findViewById<TextView>(ViewIds.tvIntegral)) {
            findViewById<TextView>(ViewIds.tvSynthesize).isSelected = false
            findViewById<TextView>(ViewIds.tvSalesVolume).isSelected = false
            findViewById<TextView>(ViewIds.tvIntegral).isSelected = true
            findViewById<TextView>(ViewIds.tvPrice).isSelected = false
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        } else if (v == findViewById<TextView>(ViewIds.tvPrice)) {
            findViewById<TextView>(ViewIds.tvSynthesize).isSelected = false
            findViewById<TextView>(ViewIds.tvSalesVolume).isSelected = false
            findViewById<TextView>(ViewIds.tvIntegral).isSelected = false
            findViewById<TextView>(ViewIds.tvPrice).isSelected = true
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        }
    }
}
