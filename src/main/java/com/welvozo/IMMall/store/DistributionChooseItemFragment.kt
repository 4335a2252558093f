/*
 * Lists one category's goods for distribution inside DistributionChooseActivity, which supplies
 * the search key, sort flags and refresh layout. onrefresh and onLoadMore request a page from
 * StoreViewModel, and the storeGoodsLV observer replaces or appends rows and sets load-more.
 * Tapping a row opens the good's detail screen for a result. Its distribution button asks for
 * confirmation and then calls distributionGood. A success from either path removes that good from
 * the list.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.bean.Good
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.lanma.R

class DistributionChooseItemFragment(val category: GoodCategory?) : BaseFragment() {
    /**
     * Looked up on each access through requireView, so it works only while the fragment's view
     * exists.
     */
    private val rvList get() = requireView().findViewById<RecyclerView>(R.id.rvList)

    private val adapter: DistributionChooseItemAdapter by lazy {
        DistributionChooseItemAdapter()
    }
    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }
    /**
     * Zero-based page index. onLoadMore raises it before asking, and the storeGoodsLV observer
     * lowers it again when the page comes back without data.
     */
    private var pageNum = 0
    private val pageSize = 20
    private var isLoadEnable = false

    /**
     * The refresh layout belongs to the activity, so only the fragment it reports as current may
     * close it or change load-more.
     */
    private fun currentIsSelf() : Boolean{
        return (activity as? DistributionChooseActivity)?.getCurrentFragment() == this
    }

    private fun getRefresh(): SmartRefreshLayout? {
        return (activity as? DistributionChooseActivity)?.getRefreshLayout()
    }

    private fun getSearchKey(): String? {
        return (activity as? DistributionChooseActivity)?.getSearchKey()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_distribution_item
    }

    override fun initView() {
        rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent(
                activity,
                DistributionChooseGoodDetailActivity::class.java
            )
            intent.putExtra("goodId", item.id)
            this.startActivityForResult(intent, 133)
        }

        adapter.addChildClickViewIds(R.id.tvDistribution)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val tuiKitAlertDialog = TUIKitDialog(requireContext())
            tuiKitAlertDialog.builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setContent(getString(R.string.distribution_hint))
                .setPositiveButton(getString(R.string.distribution_now)) {
                    showProgress()
                    // The good leaves the list only later, in the distributionGoodLV observer, and
                    // only when the result reports success.
                    viewModel.distributionGood(item.id)
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }

        viewModel.distributionGoodLV.observe(this) {
            hideProgress()
            val success = it.first
            val goodId = it.second
            if (success) {
                ToastUtil.toastShortMessage("分销成功")
                // Removes the first row whose id matches the returned id; returning right after
                // the removal stops the loop over the list it has just changed.
                adapter.data.forEachIndexed { index, box ->
                    if (box.id == goodId) {
                        adapter.data.remove(box)
                        adapter.notifyItemRemoved(index)
                        return@observe
                    }
                }
            }
        }
        viewModel.storeGoodsLV.observe(this) {
            hideProgress()
            if (currentIsSelf()){
                getRefresh()?.closeHeaderOrFooter()
            }
            // This local pageNum is the page the result belongs to and shadows the field, which is
            // reached as this.pageNum below.
            val pageNum = it.second
            val pageData = it.third
            if (pageData != null) {
                //获取分页数据
                val result = pageData.rows
                if (result != null) {
                    if (pageNum == 0) {
                        adapter.setList(result)
                    } else {
                        adapter.addData(result)
                    }
                    // Load-more stays on while pageData.total exceeds the rows held. For example,
                    // with a total of 45, two pages of 20 give 40 rows, so it is true; after the
                    // third page there are 45 rows, so it is false.
                    isLoadEnable = pageData.total > adapter.data.size
                    if (currentIsSelf()){
                        getRefresh()?.setEnableLoadMore(isLoadEnable)
                    }
                }
            }
            // A failed page is undone so the next onLoadMore asks for the same page again; page 0
            // is never lowered.
            if (pageData == null && this.pageNum > 0) {
                this.pageNum--
            }
        }
    }

    fun isPriceOrder(): Boolean {
        return (activity as? DistributionChooseActivity)?.isPriceOrder() ?: false
    }

    fun isSalesVolumeOrder(): Boolean {
        return (activity as? DistributionChooseActivity)?.isSalesVolumeOrder() ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 133) {
            // With no intent data goodId is null and nothing matches below; the -1 default means
            // the id was missing and ends here.
            val goodId = data?.getLongExtra("goodId", -1)
            if (goodId != null && goodId == -1L) {
                return
            }
            adapter.data.forEachIndexed { index, box ->
                if (goodId != null && box.id == goodId) {
                    adapter.data.remove(box)
                    adapter.notifyItemRemoved(index)
                    return
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onLoadMore() {
        pageNum++
        viewModel.getDistributionGoods(
            pageNum,
            pageSize,
            isPriceOrder(),
            isSalesVolumeOrder(),
            getSearchKey(),
            category?.categoryId
        )
    }

    /**
     * Resets to page 0 so the result replaces the list instead of appending to it.
     */
    fun onrefresh() {
        isLoadEnable = false
        pageNum = 0
        viewModel.getDistributionGoods(
            pageNum,
            pageSize,
            isPriceOrder(),
            isSalesVolumeOrder(),
            getSearchKey(),
            category?.categoryId
        )
    }

}
