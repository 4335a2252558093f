/*
 * Shows goods in a two-column grid under a tall gradient top bar, with the list's root pushed down
 * so it sits inside that bar. The grid layout and the item spacing both read spanCount, and the
 * adapter is created lazily on first use in onCreate.
 */
package com.welvozo.IMMall.store

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class GoodSearchActivity : BaseActivity() {

    /**
     * Shared by the GridLayoutManager and the spacing decoration, so both agree on which column a
     * position falls in.
     */
    private val spanCount = 2


    private val adapter: GoodAdapter by lazy { GoodAdapter() }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_good_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.getStringExtra("searchKey")

        topBar.setBackgroundResource(R.drawable.color_fcdea1_to_ffffff)
        setTopBarHeight(248f)
        resetRootContairTopMargin(44f)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        val linearItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                outRect.top = ScreenUtil.dip2px(10f)
                // Even positions (0, 2, 4) sit in the left column and get 15dp on the outer side
                // and 5dp on the inner side; odd positions mirror that, so the gap between columns
                // totals 10dp and both screen edges get 15dp.
                if (position % spanCount == 0) {
                    outRect.left = ScreenUtil.dip2px(15f)
                    outRect.right = ScreenUtil.dip2px(5f)
                } else {
                    outRect.left = ScreenUtil.dip2px(5f)
                    outRect.right = ScreenUtil.dip2px(15f)
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(linearItemDecoration)
    }
}
