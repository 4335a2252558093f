/*
 * Lets the user pick a goods category from a two-level list, with parent categories on the left
 * and the chosen parent's children on the right. One view-model request serves both levels, and
 * its observer routes the result by the id that was requested, with 0 standing for the top level.
 * Startup requests 0, and the top-level result then triggers a request for its first entry. A tap
 * on a child returns that child to the caller and closes the screen.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.lanma.R

class GoodTypeActivity : BaseActivity() {

    private val viewModel: StoreViewModel by lazy { createViewModel(StoreViewModel::class.java) }

    private val superTypeAdapter: SuperTypeAdapter by lazy { SuperTypeAdapter() }
    private val typeAdapter: TypeAdapter by lazy { TypeAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_good_type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("分类").setBackgroundColor(Color.WHITE)
        findViewById<RecyclerView>(ViewIds.rvSuperTypeList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvTypeList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvSuperTypeList).adapter = superTypeAdapter
        findViewById<RecyclerView>(ViewIds.rvTypeList).adapter = typeAdapter
        // Marks the tapped parent, redraws all rows so the old highlight clears, and loads that
        // parent's children.
        superTypeAdapter.setOnItemClickListener { _, _, position ->
            superTypeAdapter.selectPosition = position
            superTypeAdapter.notifyDataSetChanged()
            viewModel.getGoodCategory(superTypeAdapter.getItem(position).categoryId)
        }

        viewModel.goodCategoryLV.observe(this) {
            val isSuccess = it.first
            val preCategoryId = it.second
            val list = it.third
            if (isSuccess) {
                // Top-level result: the first parent's children are requested at once, which
                // matches selectPosition's default of 0. An empty or null list requests nothing.
                if (preCategoryId == 0L) {
                    if (list != null && list.isNotEmpty()) {
                        viewModel.getGoodCategory(list[0].categoryId)
                    }
                    superTypeAdapter.setList(list)
                } else {
                    // The added row carries the parent's own id and the label 全部, so picking it
                    // returns the whole parent. The list is changed in place, so it must be
                    // mutable.
                    list?.add(0, GoodCategory(preCategoryId, "", false, "全部", 0, 0))
                    typeAdapter.setList(list)
                }
            }
        }

        typeAdapter.setOnItemClickListener { _, _, position ->
            val item = typeAdapter.getItem(position)
            val intent = Intent()
            // The picked category goes back under bobData with RESULT_OK, and the screen then
            // closes.
            intent.putExtra("bobData", item)
            setResult(RESULT_OK, intent)
            finish()
        }

        viewModel.getGoodCategory(0L)

        // 首项顶部间距15dp，每项底部间距5dp
        val typeItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                outRect.top = if (position == 0) ScreenUtil.dip2px(15f) else 0
                outRect.bottom = ScreenUtil.dip2px(5f)
            }
        }
        findViewById<RecyclerView>(ViewIds.rvTypeList).addItemDecoration(typeItemDecoration)
    }

    private class SuperTypeAdapter : BaseQuickAdapter<GoodCategory, BaseViewHolder>(R.layout.item_good_type_super) {
        var selectPosition = 0
        override fun convert(holder: BaseViewHolder, item: GoodCategory) {
            // Each row compares its own position with selectPosition, so a new selection shows
            // only after the rows are bound again.
            val isSelect = selectPosition == holder.absoluteAdapterPosition
            holder.itemView.isSelected = isSelect
            holder.setText(R.id.tvContent, item.name)
        }

    }

    private class TypeAdapter : BaseQuickAdapter<GoodCategory, BaseViewHolder>(R.layout.item_good_type) {
        override fun convert(holder: BaseViewHolder, item: GoodCategory) {
            holder.setText(R.id.tvContent, item.name)
        }

    }
}
