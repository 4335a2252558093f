/*
 * Lets the user pick which cities to follow from grouped lists, then saves the choice. Loading
 * runs in a chain. getCityData fills the adapter, and only a non-empty success calls
 * getAttentionAreaList, which adds a followed group with id -1 at the front. areaRender runs
 * alongside and only stores the limits that saving checks. Selection flags live on the NewArea
 * children in adapter.data, which both the adapter and the save button read.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.AreaRender
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.lanma.R

class ChooseCityActivity : BaseActivity() {

    private val viewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }
    private val adapter by lazy { ChooseCityAdapter(this) }
    /**
     * Filled by the areaRender result; while it is null, the save check treats the allowed count
     * as 0.
     */
    private var curAreaRender: AreaRender? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_city_buiness_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("地区设置").configRightText(getString(R.string.save)).setTopBgColor(Color.WHITE).setRightOnclickListener {
            val areaIds = arrayListOf<Long>()
            // Ids come only from the regular groups. The followed group (id -1) holds copies of
            // the same cities, so reading it as well would add each followed id twice.
            for (possionNxtArea in adapter.data) {
                if (possionNxtArea.id != -1L) {
                    possionNxtArea.children?.forEach {
                        if (it.isSelect) {
                            areaIds.add(it.id)
                        }
                    }
                }
            }
            showAttentionHint(areaIds)
        }.setBackgroundColor(Color.TRANSPARENT)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.addChildClickViewIds(R.id.tvName)
        // Only one group is open at a time. Tapping a closed group opens it and redraws both it
        // and the group that was open. Tapping the open group sets openPosition to -1, and the
        // last call redraws it closed.
        adapter.setOnItemChildClickListener { _, _, position ->
            val openPosition = adapter.openPosition
            if(openPosition != position) {
                adapter.openPosition = position
                adapter.notifyItemChanged(position)
            }else {
                adapter.openPosition = -1
            }
            adapter.notifyItemChanged(openPosition)
        }
        // Progress is hidden on every result, but the screen closes with RESULT_OK only on
        // success.
        viewModel.saveAttentionCityLV.observe(this) { success ->
            hideProgress()
            if (success) {
                ToastUtil.toastShortMessage("保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        viewModel.attentionAreaListLV.observe(this) {(success, data) ->
            hideProgress()
            if(success && !data.isNullOrEmpty()) {
                val datas = arrayListOf<NewArea>()
                // Each followed area is copied into the followed group as selected. The first
                // regular city with the same id is also marked selected; return@area then moves on
                // to the next area.
                data.forEach area@{
                    datas.add(NewArea(null, it.areaId, it.areaName, true))
                    adapter.data.forEach { group ->
                        group.children?.forEach { child ->
                            if(child.id == it.areaId) {
                                child.isSelect = true
                                return@area
                            }
                        }
                    }
                }
                // The followed group is placed first so the adapter's data[0] check finds it. If
                // no group is open, it is opened; on first load openPosition goes from -1 to 0.
                adapter.data.add(0, NewArea(datas, -1, "已关注", false))
                if(adapter.openPosition == -1) {
                    adapter.openPosition = 0
                }
                adapter.notifyDataSetChanged()
            }
        }
        // The failure and empty paths hide progress here, because the follow-up request that would
        // hide it is never made.
        viewModel.cityDataLV.observe(this) {(success, data) ->
            if(success) {
                if(!data.isNullOrEmpty()) {
                    adapter.setList(data)
                    viewModel.getAttentionAreaList()
                } else {
                    hideProgress()
                }
            }else {
                hideProgress()
            }
        }
        viewModel.areaRenderLV.observe(this) {(_, data) ->
            curAreaRender = data
        }
        showProgress()
        viewModel.getCityData()
        viewModel.areaRender()
    }

    private fun showAttentionHint(areaIds:List<Long>) {
        // Within the limit, the ids are saved at once. Above it, a dialog shows the overPrice cost
        // and saves only on confirm. For example, maxCount 3 with 4 selected opens the dialog,
        // while an empty selection (0 ≤ 0) saves directly.
        if(areaIds.size <= (curAreaRender?.maxCount ?: 0)) {
            showProgress()
            viewModel.saveAttentionCity(areaIds)
        }else {
            TUIKitDialog(this).builder().setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f).setContent("增加关注一个地区需要消耗"+ curAreaRender?.overPrice+"合亿币")
                .setPositiveButton(
                    getString(R.string.sure)
                ) {

                    showProgress()
                    viewModel.saveAttentionCity(areaIds)
                }
                .setNegativeButton(
                    getString(R.string.cancel), null
                ).show()
        }
    }

    private fun showEmptyHint() {
        TUIKitDialog(this).builder().setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f).setContent("请至少关注一个地区")
            .setPositiveButton(
                getString(R.string.sure)
            ) {

            }
            .setNegativeButton(
                getString(R.string.cancel), null
            ).show()
    }

    private fun showRechargeHint() {
        TUIKitDialog(this).builder().setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f).setContent("增加关注一个地区需要消耗20合亿币，您的合亿币剩余10，请先充值！")
            .setPositiveButton(
                "去充值"
            ) {
            }
            .setNegativeButton(
                getString(R.string.cancel), null
            ).show()
    }
}
