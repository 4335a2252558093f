/*
 * Filter screen that collects an order number, one order state from a fixed three-column grid and
 * an optional start/end date range, then hands them back to the caller through setResult under the
 * extras "orderNo", "orderState", "orderStartTime" and "orderEndTime". Incoming extras with the
 * same keys prefill the form. showChooseDate writes the chosen day into startDateTime or
 * endDateTime, and the confirm handler checks those two fields before returning.
 */
package com.welvozo.IMMall.store

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.LocalSearchState
import com.welvozo.lanma.R
import java.text.SimpleDateFormat

class DistributionOrderSearchActivity : BaseActivity() {
    private val adapter by lazy { object : BaseQuickAdapter<LocalSearchState, BaseViewHolder>(R.layout.item_order_state) {
        /**
         * Index into adapter.data of the highlighted state; it starts at 0, the first entry, whose
         * value is -1.
         */
        var selectPosition = 0

        override fun convert(holder: BaseViewHolder, item: LocalSearchState) {
            // Highlighting relies only on the item view's selected state, so the row layout's
            // selector decides how a chosen cell looks.
            holder.itemView.isSelected = selectPosition == holder.absoluteAdapterPosition
            holder.setText(R.id.tvName, item.name)
        }
    } }
    private var startDateTime: String? = null
    private var endDateTime: String? = null
    private var chooseDateDialog: CustomDialog? = null

    override fun getContentLayoutId(): Int = R.layout.activity_distribution_order_search

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("订单筛选")

        findViewById<RecyclerView>(ViewIds.rvStateList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ViewIds.rvStateList).adapter = adapter

        // Grid position and state value differ, for example value 4 is at index 7, so prefill
        // searches by value and confirm reads .value at the selected index.
        val list = arrayOf(LocalSearchState("全部", -1), LocalSearchState("待付款", 0),
            LocalSearchState("待发货", 1), LocalSearchState("待收货", 2),
            LocalSearchState("已完成", 3), LocalSearchState("退款中", 5), LocalSearchState("已退款", 6), LocalSearchState("已关闭", 4))
        adapter.setNewInstance(list.toMutableList())

        adapter.setOnItemClickListener { _, _, i ->
            val oldPosition = adapter.selectPosition
            adapter.selectPosition = i
            // Only the previous and the new cell are rebound, rather than the whole grid.
            adapter.notifyItemChanged(oldPosition)
            adapter.notifyItemChanged(i)
        }

        findViewById<TextView>(ViewIds.tvStartTime).setOnClickListener { showChooseDate(true) }
        findViewById<TextView>(ViewIds.tvEndTime).setOnClickListener { showChooseDate(false) }
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            // Together with the next check, this rejects a range with only one end set; with both
            // ends empty, confirm goes on with no date filter.
            if (startDateTime.isNullOrEmpty() && !endDateTime.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请选择订单时间")
                return@setOnClickListener
            }
            if (!startDateTime.isNullOrEmpty() && endDateTime.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请选择订单时间")
                return@setOnClickListener
            }

            // Both ends are parsed as yyyy-MM-dd, the format showChooseDate builds; equal days
            // pass, because only an end earlier than the start is rejected.
            if (!startDateTime.isNullOrEmpty() && !endDateTime.isNullOrEmpty()) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val startTime = sdf.parse(startDateTime!!).time
                    val endTime = sdf.parse(endDateTime!!).time
                    if (endTime < startTime) {
                        ToastUtil.toastShortMessage("结束时间不能小于开始时间")
                        return@setOnClickListener
                    }
                } catch (e: Exception) {
                    // If either date fails to parse, the screen stays open and shows no message.
                    return@setOnClickListener
                }
            }

            // selectPosition always indexes the fixed eight-entry list, so this lookup stays
            // within range.
            val searchState = adapter.data[adapter.selectPosition].value

            val orderNo = findViewById<EditText>(ViewIds.editOrderNo).text.toString()

            val intent = Intent()
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("orderState", searchState)
            intent.putExtra("orderStartTime", startDateTime)
            intent.putExtra("orderEndTime", endDateTime)
            setResult(RESULT_OK, intent)
            finish()
        }

        // Prefill runs after the listeners are set; if the state extra is missing or matches no
        // entry, selectPosition stays 0.
        val orderNo = intent.getStringExtra("orderNo")
        val searchState = intent.getIntExtra("orderState", -1)
        startDateTime = intent.getStringExtra("orderStartTime")
        endDateTime = intent.getStringExtra("orderEndTime")

        findViewById<EditText>(ViewIds.editOrderNo).setText(orderNo)
        for (i in adapter.data.indices) {
            if (adapter.data[i].value == searchState) {
                adapter.selectPosition = i
                adapter.notifyDataSetChanged()
                break
            }
        }

        // The labels show dates only when both ends arrived, but the fields keep a single end if
        // only one was passed, so confirming would then trigger the half-range toast.
        if (!startDateTime.isNullOrEmpty() && !endDateTime.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.tvStartTime).text = startDateTime
            findViewById<TextView>(ViewIds.tvEndTime).text = endDateTime
        }
    }

    private fun showChooseDate(isStart: Boolean) {
        val customDialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_choose_date).build()
        // Cancel and confirm dismiss through chooseDateDialog, which is set to this dialog just
        // before show, so they always close the newest dialog.
        customDialog.contentView.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { chooseDateDialog?.dismiss() }
        customDialog.contentView.findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            chooseDateDialog?.dismiss()
            val date = customDialog.contentView.findViewById<DatePicker>(ViewIds.datePicker)
            val year = date.year
            // DatePicker months are zero-based
            val month = String.format("%02d", date.month + 1)
            // Zero-padding keeps the string parseable by the yyyy-MM-dd check, e.g. picker month
            // index 2 and day 7 give "03" and "07".
            val day = String.format("%02d", date.dayOfMonth)
            val choose = "$year-$month-$day"
            if (isStart) {
                startDateTime = choose
                findViewById<TextView>(ViewIds.tvStartTime).text = choose
            } else {
                endDateTime = choose
                findViewById<TextView>(ViewIds.tvEndTime).text = choose
            }
        }
        chooseDateDialog = customDialog
        customDialog.show()
    }
}
