/*
 * Shows and edits the user's circle post load time, which is stored in seconds. The `meViewModel`
 * user info feeds an observer that picks the largest fitting unit and fills the value and unit
 * labels. Tapping the unit label opens a popup list; tapping the modify button opens a bottom
 * picker dialog whose confirm handler converts the choice back to seconds and sends it through
 * `setCircleLoadTime`. The shared `unit` field links the labels, the picker's range and labels,
 * and the seconds conversion, so all three must read the same code.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class BuinessGroupLoadSettingActivity : BaseActivity() {
    // 0 = minutes, 1 = hours, 2 = days
    var unit = 0

    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * Holds three label arrays indexed by `unit`: 59 minute labels, 23 hour labels and 7 day
     * labels. Entry i-1 is the label for picker value i.
     */
    val displayDatas: MutableList<Array<String>> = ArrayList()
    var chooseDialog: CustomDialog? = null
    private fun initData() {
        val data = mutableListOf<String>()
        for (i in 1..59) {
            data.add("${i}分钟")
        }
        displayDatas.add(data.toTypedArray())
        val hours = mutableListOf<String>()
        for (i in 1..23) {
            hours.add("${i}小时")
        }
        displayDatas.add(hours.toTypedArray())
        val days = mutableListOf<String>()
        for (i in 1..7) {
            days.add("${i}天")
        }
        displayDatas.add(days.toTypedArray())
    }

    override fun getContentLayoutId(): Int = R.layout.activity_buiness_group_load_setting
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("圈子帖子加载设置")

        // Must run before any picker opens, because `resetPicker` indexes `displayDatas` by
        // `unit`.
        initData()
        findViewById<Button>(ViewIds.btnModify).setOnClickListener {
            resetPicker()
        }

        meViewModel.userInfoLV.observe(this) {
            if (it != null && it.userCircleExpired != null){
                val circleExpired = it.userCircleExpired ?: 0L
                if(circleExpired > 0L){
                    // Integer division truncates at each step. For example, 5400 seconds gives 90
                    // minutes, which shows as 1 hour, and a value under 60 seconds shows as 0
                    // minutes.
                    var result = circleExpired / 60
                    if (result < 60){
                        findViewById<TextView>(ViewIds.tvValue).setText("${result}分钟")
                        unit = 0
                        findViewById<TextView>(ViewIds.tvUnit).setText("分钟")
                    }else{
                        result = result / 60
                        if (result < 24){
                            findViewById<TextView>(ViewIds.tvValue).setText("${result}小时")
                            unit = 1
                            findViewById<TextView>(ViewIds.tvUnit).setText("小时")
                        }else{
                            // 172800 seconds gives 2880 minutes, then 48 hours, then 2 days. Days
                            // are not capped at 7 here, so the label can show more than the picker
                            // allows.
                            result = result / 24
                            findViewById<TextView>(ViewIds.tvValue).setText("${result}天")
                            unit = 2
                            findViewById<TextView>(ViewIds.tvUnit).setText("天")
                        }
                    }
                }
            }
        }

        meViewModel.getUserInfo()

        findViewById<TextView>(ViewIds.tvUnit).setOnClickListener {
            showChooseVip(it){position: Int->
                if(unit != position){
                    unit = position
                    findViewById<TextView>(ViewIds.tvUnit)
                        .setText(when(position){
                            0-> "分钟"
                            1-> "小时"
                            2-> "天"
                            else -> ""
                        })
                    if(chooseDialog != null && chooseDialog!!.isShowing){
                        chooseDialog!!.dismiss()
                        resetPicker()
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on every call and replaces `chooseDialog`, so the cancel and confirm
     * handlers dismiss whichever dialog was opened last.
     */
    fun resetPicker(){
        val dialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_choose_time)
            .setGravity(Gravity.BOTTOM)
            .setWidthMatchParent()
            .build()
        dialog.contentView.findViewById<TextView>(ViewIds.tvCancel)
            .setOnClickListener {
                chooseDialog?.dismiss()
            }
        dialog.contentView.findViewById<TextView>(ViewIds.tvSure)
            .setOnClickListener {
                chooseDialog?.dismiss()
                findViewById<TextView>(ViewIds.tvValue)
                    .setText(displayDatas[unit][dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).value - 1])

                // For example, unit 1 with value 3 gives 3 × 3600 = 10800 seconds, and unit 2 with
                // value 7 gives 604800 seconds.
                val second = when(unit){
                    0-> dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).value * 60
                    1-> dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).value * 60 * 60
                    2-> dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).value * 60 * 60 * 24
                    else -> -1
                }

                // The `-1` fallback for an unknown unit fails this check, so nothing is sent.
                if (second > 0){
                    meViewModel.setCircleLoadTime(second.toLong())
                }
            }
        // Each label array is exactly as long as the range 1..max for its unit (59, 23 or 7), so
        // every selectable value has a label.
        dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).displayedValues = displayDatas[unit]
        dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).minValue = 1
        // The picker always opens at 1, not at the currently saved time.
        dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).value = 1
        dialog.contentView.findViewById<NumberPicker>(ViewIds.numberPicker).maxValue =
            when(unit){
                0-> 59
                1-> 23
                2-> 7
                else -> 59
            }

        chooseDialog = dialog
        dialog.show()
    }

    /**
     * Created once and reused for every popup; `setNewInstance` replaces its list each time the
     * popup opens.
     */
    private val chooseVipAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_vip) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tvName, item)
            }
        }
    }
    private var moreMenuDialog: PopupWindow? = null

    /**
     * The item position passed to `block` is 0, 1 or 2, matching the `unit` codes because the list
     * order is minutes, hours, days.
     */
    private fun showChooseVip(anchorView: View, block: (Int)-> Unit) {
        val width = ScreenUtil.dip2px(110F)
        val height = ScreenUtil.dip2px(120F)
        val contentView = this.layoutInflater.inflate(R.layout.layout_choose_vip, null)
        contentView.findViewById<RecyclerView>(ViewIds.rvVipList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        contentView.findViewById<RecyclerView>(ViewIds.rvVipList).adapter = chooseVipAdapter
        val data = mutableListOf<String>("分钟","小时","天")
        chooseVipAdapter.setNewInstance(data)
        // Reassigned on every call so that the click runs the `block` from the latest call.
        chooseVipAdapter.setOnItemClickListener { adapter, view, position ->
            moreMenuDialog?.dismiss()
            block(position)
        }
        moreMenuDialog = PopupWindow(contentView, width, height)
        moreMenuDialog?.isOutsideTouchable = true
        moreMenuDialog?.isFocusable = true
        // An x offset of `-width + anchorView.width` lines up the popup's right edge with the
        // anchor's right edge.
        moreMenuDialog?.showAsDropDown(anchorView, -width+anchorView.width, 0)
    }
}
