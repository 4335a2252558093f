/*
 * Lets the user pick a status filter and an optional date range, then hands both back to the
 * launching screen as an activity result. onCreate fills a three-column grid with four status
 * options held by WalletDetailSearchAdapter, whose selectPosition marks the single highlighted
 * one. It then restores the previous filter from the launching intent's extras. Tapping the start
 * or end label opens showChooseDate, which writes a yyyy-MM-dd string into startDateTime or
 * endDateTime and into that label. The confirm button checks the dates, puts orderState,
 * orderStartTime and orderEndTime into a result intent, sets RESULT_OK and finishes.
 */
package com.welvozo.IMMall.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.LocalSearchState
import com.welvozo.lanma.R
import java.text.SimpleDateFormat
import java.util.Date

class WalletDetailSearchActivity: BaseActivity() {

    /**
     * A new dialog is built on every showChooseDate call, so this field holds only the most
     * recently opened one, which that dialog's button listeners read back.
     */
    private var chooseDateDialog: CustomDialog?=null
    private val adapter : WalletDetailSearchAdapter by lazy { WalletDetailSearchAdapter() }
    /**
     * Strings in yyyy-MM-dd form, set by showChooseDate or restored from the intent; null or empty
     * means no bound, and both are returned unchanged in the result.
     */
    private var startDateTime: String? = null
    private var endDateTime: String? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_wallet_detauls_search
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("返利明细")

        findViewById<RecyclerView>(ViewIds.rvStateList).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(ViewIds.rvStateList).adapter = adapter
        // The int values -1 through 2 are what is returned as orderState; -1 is also the default
        // read when the intent carries no status.
        val array = arrayOf(
            LocalSearchState("全部",-1),
            LocalSearchState("冻结中",0),
            LocalSearchState("已到账",1),
            LocalSearchState("已退款",2))
        adapter.setNewInstance(array.toMutableList())
        // Keeps a single selection by refreshing only the old and the new row, so each redraws its
        // isSelected state from selectPosition.
        adapter.setOnItemClickListener { _, _, position ->
            val temp = adapter.selectPosition
            adapter.selectPosition = position
            adapter.notifyItemChanged(temp)
            adapter.notifyItemChanged(position)
        }

        findViewById<TextView>(ViewIds.tvStartTime).setOnClickListener {
            showChooseDate(true)
        }

        findViewById<TextView>(ViewIds.tvEndTime).setOnClickListener {
            showChooseDate(false)
        }

        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            var errorStr = ""
            val start = startDateTime
            val end = endDateTime
            // Exactly one date set is rejected with the same message whichever one is missing;
            // both empty passes and returns no date filter.
            if(start.isNullOrEmpty() && !end.isNullOrEmpty()){
                errorStr = "请选择流水时间"
                ToastUtil.toastShortMessage(errorStr)
                return@setOnClickListener
            } else if(!start.isNullOrEmpty() && end.isNullOrEmpty()){
                errorStr = "请选择流水时间"
                ToastUtil.toastShortMessage(errorStr)
                return@setOnClickListener
            } else if(!start.isNullOrEmpty() && !end.isNullOrEmpty()){
                try {
                    val simpDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val startDate: Date = simpDateFormat.parse(start)!!
                    val endDate: Date = simpDateFormat.parse(end)!!
                    // Only a strictly earlier end is rejected, so equal start and end dates pass
                    // as a one-day range.
                    if (endDate.time < startDate.time) {
                        //结束日期小于开始日期
                        errorStr = "结束时间不能小于开始时间"
                        ToastUtil.toastShortMessage(errorStr)
                        return@setOnClickListener
                    }
                } catch (_: Exception) {
                    return@setOnClickListener
                }
            }
            // selectPosition starts at 0, so when nothing matched the restored status the first
            // entry, value -1, is returned.
            val localState = adapter.data[adapter.selectPosition]
            val intent = Intent()
            intent.putExtra("orderState",localState.value)
            intent.putExtra("orderStartTime",startDateTime)
            intent.putExtra("orderEndTime",endDateTime)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        // This runs after setNewInstance so the loop can search the loaded options; if no value
        // matches, the selection stays at position 0.
        val preState = intent.getIntExtra("orderState", -1)
        startDateTime = getIntent().getStringExtra("orderStartTime")
        endDateTime = getIntent().getStringExtra("orderEndTime")
        for ((index, item) in adapter.data.withIndex()) {
            if(item.value == preState){
                adapter.selectPosition = index
                adapter.notifyDataSetChanged()
                break
            }
        }

        // The labels are filled only when both dates are present, which is the only restored state
        // the confirm check accepts.
        if(!startDateTime.isNullOrEmpty() && !endDateTime.isNullOrEmpty()){
            findViewById<TextView>(ViewIds.tvStartTime).text = startDateTime
            findViewById<TextView>(ViewIds.tvEndTime).text = endDateTime
        }

    }



    /**
     * Each call builds a fresh dialog, and the listeners reach it through chooseDateDialog rather
     * than a local, so they act on the dialog opened last.
     */
    private fun showChooseDate(isStart: Boolean) {
        chooseDateDialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_choose_date)
            .build()
        chooseDateDialog?.contentView?.findViewById<TextView>(ViewIds.tvCancel)!!.setOnClickListener {
            chooseDateDialog?.dismiss()
        }
        chooseDateDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)!!.setOnClickListener {
            chooseDateDialog?.dismiss()
            // The picker is read after dismiss; the dialog's contentView is still held, so its
            // values remain available.
            val datePicker = chooseDateDialog?.contentView?.findViewById<DatePicker>(ViewIds.datePicker)!!
            val year = datePicker.year
            // DatePicker months are zero-based
            val month = datePicker.month + 1
            val day = datePicker.dayOfMonth
            // Zero padding keeps the yyyy-MM-dd shape that the confirm check parses; for example
            // month 3 and day 7 become 03 and 07.
            val monthStr = String.format("%02d",month)
            val dayStr = String.format("%02d",day)
            val dateStr = "$year-$monthStr-$dayStr"
            if (isStart) {
                startDateTime = dateStr
                findViewById<TextView>(ViewIds.tvStartTime).text = dateStr
            } else {
                endDateTime = dateStr
                findViewById<TextView>(ViewIds.tvEndTime).text = dateStr
            }
        }
        chooseDateDialog?.show()
    }

}
