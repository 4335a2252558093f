/*
 * Shows a store screen that loads goods categories through StoreViewModel. It builds a ViewPager2
 * holding one leading "全部" page plus one StoreTypeFragment per category, bound to a scrollable
 * TabLayout. Each page gets a back-reference to this fragment, which exposes searchKey and
 * refreshLayout as public getters. The search button, the keyboard search action, pull-to-refresh
 * and load-more are all forwarded to the page currently shown. The filter icon opens
 * GoodTypeActivity, and a returned sub-category switches to the page of its parent category.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.util.FragmentViewpager2Adapter
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.lanma.R

class StoreFragment: BaseFragment() {
    /**
     * Created lazily, so the view model is first obtained when initView registers its observer.
     */
    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java) as StoreViewModel
    }
    /**
     * Stays null until the first successful, non-empty category load; onRefresh checks it to
     * choose between reloading categories and refreshing the current page.
     */
    private var categorys:List<GoodCategory>?=null
    /**
     * Rebuilds every page: page 0 has no category, and page i+1 maps to categorys[i]. For example,
     * 3 categories give 4 pages and 4 tabs.
     */
    private fun initTab(categorys:List<GoodCategory>){
        this.categorys=categorys
        fragments.clear()
        val storeTypeFragment=StoreTypeFragment()
        storeTypeFragment.storeFragment=this
        fragments.add(storeTypeFragment)
        categorys.forEach {
            val fragment = StoreTypeFragment()
            fragment.category=it
            fragment.storeFragment=this
            fragments.add(fragment)
        }
        // A new adapter is set on each rebuild, replacing the previous pages.
        requireView().findViewById<ViewPager2>(ViewIds.viewpager2).adapter = FragmentViewpager2Adapter(
            activity as FragmentActivity,
            fragments
        )
        // Keeps up to 4 pages on each side of the current one alive, so nearby tab switches do not
        // recreate them.
        requireView().findViewById<ViewPager2>(ViewIds.viewpager2).offscreenPageLimit=4
        requireView().findViewById<TabLayout>(ViewIds.topTabLayout).tabMode=TabLayout.MODE_SCROLLABLE
        // The mediator creates one tab per adapter page. Each position above 0 is shifted down by
        // one to index categorys, because of the leading "全部" tab.
        TabLayoutMediator(requireView().findViewById<TabLayout>(ViewIds.topTabLayout),requireView().findViewById<ViewPager2>(ViewIds.viewpager2),true,true){
            tab,position->

            if(position==0){
                tab.text="全部"
            }else{
                tab.text=categorys[position-1].name
            }
        }.attach()
        // Must run after attach(), because attach() is what creates the tabs that get custom
        // views.
        setTabCustomeData()
        // Explicitly selecting tab 0 fires either onTabSelected or onTabReselected; both style the
        // tab as selected, so the first tab is highlighted either way.
        requireView().findViewById<TabLayout>(ViewIds.topTabLayout).addOnTabSelectedListener(onTabSelectedListener)
        requireView().findViewById<TabLayout>(ViewIds.topTabLayout).selectTab(requireView().findViewById<TabLayout>(ViewIds.topTabLayout).getTabAt(0))
    }
    private val onTabSelectedListener:TabLayout.OnTabSelectedListener=object:TabLayout.OnTabSelectedListener{
        override fun onTabReselected(tab: TabLayout.Tab?) {
            setSelectTab(tab,true)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            setSelectTab(tab,true)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            setSelectTab(tab,false)
        }
    }
    /**
     * Only restyles TextView custom views: selected tabs get 14sp in color_00c8ff, the others 12sp
     * in color_333333.
     */
    private fun setSelectTab(tab: TabLayout.Tab?,selected:Boolean){
        tab?.customView?.let {
            if(it is TextView){
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP,if(selected) 14F else 12F)
                it.setSingleLine()
                it.setLines(1)
                it.setTextColor(ContextCompat.getColor(requireView().findViewById<TabLayout>(ViewIds.topTabLayout).context, if(selected) R.color.color_00c8ff else R.color.color_333333))
            }
        }
    }
    /**
     * Gives each tab lacking a TextView custom view a centered, single-line TextView in the
     * unselected 12sp style. Its hint is the tab text padded with two spaces on each side.
     */
    private fun setTabCustomeData() { //设置tab的自定义view
        for (i in 0 until requireView().findViewById<TabLayout>(ViewIds.topTabLayout).tabCount) {
            val tab:TabLayout.Tab? = requireView().findViewById<TabLayout>(ViewIds.topTabLayout).getTabAt(i)
            var tabView: View? = null
            if (tab == null || tab.customView == null || tab.customView !is TextView) {
                tabView = TextView(requireView().findViewById<TabLayout>(ViewIds.topTabLayout).context)
                (tabView as TextView).text = tab?.text
                (tabView as TextView).gravity = Gravity.CENTER
                (tabView as TextView).setSingleLine()
                (tabView as TextView).setHint("  "+tab?.text+"  ")
                (tabView as TextView).setLines(1)
                (tabView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP,12F)
                (tabView as TextView).setTextColor(ContextCompat.getColor(requireView().findViewById<TabLayout>(ViewIds.topTabLayout).context, R.color.color_333333))
                tab?.customView = tabView
            }

        }
    }
    private val fragments:MutableList<Fragment> = ArrayList()
    /**
     * Maps the ViewPager2 position to its page. Before the tabs are built, fragments is empty, so
     * position 0 fails 0 < 0 and null is returned.
     */
    val currentFragment:StoreTypeFragment?
        get() {
            if(requireView().findViewById<ViewPager2>(ViewIds.viewpager2).currentItem<fragments.size){
                return fragments.get(requireView().findViewById<ViewPager2>(ViewIds.viewpager2).currentItem) as StoreTypeFragment
            }
            return null
        }
    /**
     * Read on demand from the search box, so each caller sees the current text.
     */
    val searchKey:String?
        get() {
            return requireView().findViewById<EditText>(ViewIds.editSearch).text?.toString()
        }
    val refreshLayout:SmartRefreshLayout
        get() {
            return requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
        }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_store
    }

    /**
     * The observed value is a triple: first is the success flag, and third is the category list.
     */
    override fun initView() {
        viewModel.getGoodCategoryLV().observe(this, Observer {
            val isSuccess=it.first
            val data=it.third
            // Closed on every result, so the refresh indicator stops even on failure or an empty
            // list.
            requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            if(isSuccess){
                // A failed or empty load leaves any existing tabs untouched.
                if(data!=null&&data.isNotEmpty()){
                    initTab(data)
                }
            }
        })
        // Issued after the observer is registered, so the result is delivered to it.
        viewModel.getGoodCategory()
        requireView().findViewById<ImageView>(ViewIds.ivFilter).setOnClickListener {
            // Request code 128 is matched in onActivityResult.
            startActivityForResult(Intent(activity,GoodTypeActivity::class.java),128)
        }
        // The search button and the IME search/done action both show progress and refresh the
        // visible page; they do nothing when no page exists.
        requireView().findViewById<TextView>(ViewIds.tvSearch).setOnClickListener {
            val currentFragment=currentFragment
            currentFragment?.let {
                showProgress()
                it.onrefresh()
            }
        }
        requireView().findViewById<EditText>(ViewIds.editSearch).setOnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_ACTION_DONE){
                val currentFragment=currentFragment
                currentFragment?.let {
                    showProgress()
                    it.onrefresh()
                }
                // Consumes only the search and done actions; other actions fall through to the
                // default handling.
                true
            } else {
                false
            }
        }
        requireView().findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object:
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentFragment?.onLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is turned off at the start of every pull-to-refresh.
                refreshLayout.setEnableLoadMore(false)
                // With no categories loaded yet, a pull retries the category request instead of
                // refreshing a page.
                if(categorys.isNullOrEmpty()){
                    viewModel.getGoodCategory()
                }else{
                    currentFragment?.onrefresh()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==128){
                // Reads the "bobData" extra as a GoodCategory; a missing intent or extra leaves
                // the state unchanged.
                val category=data?.getSerializableExtra("bobData") as GoodCategory?
                category?.let {
                    // Looks for the top-level category whose categoryId equals the returned
                    // parentId. A match at index 2 maps to page 3, because page 0 is "全部".
                    categorys?.forEachIndexed { index, goodCategory ->
                        if(goodCategory.categoryId==category.parentId){
                            val fragment = fragments.get(index + 1) as StoreTypeFragment
                            // The child id is set before the page switch, and the return stops at
                            // the first match.
                            fragment.childCategoryId=category.categoryId
                            requireView().findViewById<ViewPager2>(ViewIds.viewpager2).setCurrentItem(index+1)
                            return
                        }
                    }
                }
            }
        }
    }
    /**
     * Only delegates to super; no state is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
