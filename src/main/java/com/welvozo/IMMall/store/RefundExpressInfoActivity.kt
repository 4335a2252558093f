/*
 * Collects return-shipment details for an order and submits them through StoreViewModel. The order
 * id comes from the "bobData" intent extra and defaults to -1. Tapping the company tag fetches the
 * express company list only while none is cached. That result's observer caches a non-empty list
 * and opens the picker, and the picker stores the choice in curCompany. Submit checks the company
 * and tracking number, then sends them with the paths held by addPictureAdapter; a true result
 * sets RESULT_OK and finishes.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ExpressCompany
import com.welvozo.lanma.R

class RefundExpressInfoActivity : BaseActivity() {
    private val viewModel: StoreViewModel by lazy { createViewModel(StoreViewModel::class.java) }
    /**
     * Stays null until a non-empty list arrives, so after an empty reply the next tap fetches
     * again instead of showing a picker.
     */
    private var allExpressCompany: List<ExpressCompany>? = null
    private val addPictureAdapter: AddPictureAdapter by lazy { AddPictureAdapter(this, null, R.layout.item_add_picture_gray, 3, true) }
    /**
     * Set by the sheet dialog callback; submit refuses while it is null and later reads its code
     * and name.
     */
    private var curCompany: ExpressCompany? = null
    override fun getContentLayoutId(): Int = R.layout.activity_refund_express_info
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getLongExtra("bobData", -1)
        // hideProgress runs on every emission to pair with the showProgress before the fetch; null
        // or empty lists are ignored so no empty picker opens.
        viewModel.renderOrderReturnGoodsLV.observe(this) {
            hideProgress()
            if (it != null && it.isNotEmpty()) {
                allExpressCompany = it
                showChooseCompany()
            }
        }
        // A false result only dismisses the progress, leaving the form filled in for another
        // attempt.
        viewModel.submitOrderReturnGoodsLV.observe(this) {
            hideProgress()
            if (it) {
                setResult(Activity.RESULT_OK)
                ToastUtil.toastShortMessage("提交成功")
                finish()
            }
        }

        // Load the express companies on first tap, afterwards show the cached list
        findViewById<TagLayout>(ViewIds.tagCompany).setOnClickListener {
            if (allExpressCompany != null && allExpressCompany!!.isNotEmpty()) {
                showChooseCompany()
            } else {
                showProgress()
                viewModel.renderOrderReturnGoods(orderId)
            }
        }
        topBar.setTitle("申请退款")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = addPictureAdapter
        // Each cell gets 5dp on both sides, so neighbouring cells sit 10dp apart, plus 15dp below
        // every row.
        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = ScreenUtil.dip2px(15f)
                outRect.left = ScreenUtil.dip2px(5f)
                outRect.right = ScreenUtil.dip2px(5f)
            }
        })
        findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener {
            if (curCompany == null) {
                ToastUtil.toastShortMessage("请选择物流公司")
                return@setOnClickListener
            }
            // The text is not trimmed, so a value of only spaces passes the empty check below.
            val courierNumber = findViewById<EditText>(ViewIds.editExpressNo).text.toString()
            if (courierNumber.isEmpty()) {
                ToastUtil.toastShortMessage("请输入物流单号")
                return@setOnClickListener
            }
            showProgress()
            // curCompany was checked non-null above, and the picture paths are whatever the
            // adapter holds at the moment of the tap.
            viewModel.submitOrderReturnGoods(curCompany!!.companyCode, curCompany!!.companyName, orderId, courierNumber, addPictureAdapter.dataPaths)
        }
    }

    /**
     * Does nothing while the list is null; the sheet callback ignores the index and shows the
     * chosen company's name on the tag.
     */
    private fun showChooseCompany() {
        allExpressCompany?.let { companies ->
            CustomDialogUtils.getInstance().showSheetDialog2(this, companies) { _: Int, item: ExpressCompany ->
                curCompany = item
                findViewById<TagLayout>(ViewIds.tagCompany).setRightText(curCompany?.companyName)
            }
        }
    }
}
