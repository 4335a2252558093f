/*
 * One category tab of the store page. It pages the store's goods from StoreViewModel into a
 * two-column grid, while pull-to-refresh and load-more use the parent StoreFragment's shared
 * refresh layout. onrefresh restarts at page 0 and onLoadMore requests the next page. Results for
 * page 0 replace the list and later pages append.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.lanma.R

class StoreTypeFragment : BaseFragment() {
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_store_type
    }

    var storeFragment: StoreFragment? = null
    var category: GoodCategory? = null
    var childCategoryId: Long? = null
        set(value) {
            field = value
            if (isAdded) {
                onrefresh()
            }
        }

    private var isLoadEnable = false
    private val adapter: GoodAdapter by lazy {
        GoodAdapter()
    }


    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    private val rvGoods: RecyclerView get() = requireView().findViewById(ViewIds.rvGoods)

    override fun initView() {
        viewModel.storeGoodsLV.observe(this) {
            hideProgress()
            // The refresh layout is shared by the tabs, so only the visible tab closes its header
            // or footer.
            if (storeFragment?.currentFragment == this) {
                storeFragment?.refreshLayout?.closeHeaderOrFooter()
            }
            val page = it.second!!
            if (it.third != null) {
                val rows = it.third!!.rows
                if (rows != null) {
                    if (page == 0) {
                        adapter.setList(rows)
                    } else {
                        adapter.addData(rows)
                    }
                    // With a total of 45, pages 0 and 1 give 40 rows and keep load-more on; page 2
                    // brings 45 and turns it off.
                    isLoadEnable = it.third!!.total > adapter.data.size
                    if (storeFragment?.currentFragment == this) {
                        storeFragment?.refreshLayout?.setEnableLoadMore(isLoadEnable)
                    }
                }
            }
            if (it.third == null) {
                // A failed request undoes the increment from onLoadMore, so the next load-more
                // asks for the same page again.
                if (pageNum > 0) {
                    pageNum--
                }
            }

        }

        rvGoods.layoutManager = GridLayoutManager(activity, spanCount)
        rvGoods.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                outRect.top = ScreenUtil.dip2px(10f)
                // Even positions form the left column, with 15dp outside and 5dp toward the
                // middle, mirrored on the right; position 3, for example, is on the right.
                if (position % spanCount == 0) {//left
                    outRect.left = ScreenUtil.dip2px(15f)
                    outRect.right = ScreenUtil.dip2px(5f)
                } else {//right
                    outRect.left = ScreenUtil.dip2px(5f)
                    outRect.right = ScreenUtil.dip2px(15f)
                }
            }
        })
        rvGoods.adapter = adapter
        adapter.setEmptyView(R.layout.layout_store_empty)
        adapter.setOnItemClickListener { _, _, position ->
            val good = adapter.getItem(position)
            val intent = Intent(activity, GoodDetailActivity::class.java)
            intent.putExtra("goodId", good.id)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var pageNum = 0
    private val pageSize = 20
    private val spanCount = 2

    fun onLoadMore() {
        pageNum++
        viewModel.getStoreGoods(pageNum, pageSize, storeFragment?.searchKey, category?.categoryId, childCategoryId)
    }

    override fun onPause() {
        super.onPause()
        if (childCategoryId != null) {
            // Assigning through the setter also calls onrefresh while the fragment is still added,
            // reloading without the child filter, and the list is emptied meanwhile.
            childCategoryId = null
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        storeFragment?.refreshLayout?.setEnableLoadMore(isLoadEnable)
        storeFragment?.refreshLayout?.closeHeaderOrFooter()
        // A count of 1 covers the adapter showing only its empty view, and also a single good;
        // either way the shared layout refreshes.
        if (adapter.itemCount == 1) {
            storeFragment?.refreshLayout?.autoRefresh()
        }
    }

    fun onrefresh() {
        isLoadEnable = false
        pageNum = 0
        viewModel.getStoreGoods(pageNum, pageSize, storeFragment?.searchKey, category?.categoryId, childCategoryId)
    }
}
