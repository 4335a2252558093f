/*
 * Form screen for adding or editing a shipping address, with a four-level region picker. onCreate
 * reads an "addressId" extra: -1 means a new address, and any other value fetches the stored
 * address into the form through getAddressLV. Tapping the region text loads region data once, then
 * showChooseArea builds a bottom dialog whose two lists walk province, city, county and street.
 * Picking the fourth level writes the four ids into the fields. Save checks the inputs and calls
 * add or modify, and modifyAddressLV closes the screen with RESULT_OK on success.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.IMMall.buinessgroup.BuinessGroupViewModel
import com.welvozo.lanma.R

class AddAddressActivity : BaseActivity() {
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    private val buinessViewModel: BuinessGroupViewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }

    /**
     * -1 marks add mode. Any other value from the intent makes save call modifyAddress and
     * triggers loading that address at the end of onCreate.
     */
    private var addressId = -1L

    /**
     * Built on the first successful region load and kept afterwards, so later taps only show it
     * again with the previous picks intact.
     */
    private var chooseAreaDialog: CustomDialog? = null

    private val chooseAreaAdapter by lazy { ChooseAreaAdapter() }
    private val showAreaAdapter by lazy { ShowAreaAdapter() }

    /**
     * These stay null until a loaded address or a completed four-level pick sets them, and save
     * refuses while any of them is null.
     */
    private var provinceId: Long? = null
    private var cityId: Long? = null
    private var areaId: Long? = null
    private var streetId: Long? = null

    override fun getContentLayoutId(): Int = R.layout.activity_add_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("添加收货地址")
        addressId = intent.getLongExtra("addressId", addressId)
        // Only a true result closes the screen. On false the progress is hidden and the form stays
        // open for another try. The toast wording depends on whether addressId is -1.
        viewModel.modifyAddressLV.observe(this) {
            hideProgress()
            if (it) {
                setResult(Activity.RESULT_OK)
                ToastUtil.toastShortMessage(if (addressId == -1L) "添加成功" else "修改成功")
                finish()
            }
        }
        // A null value leaves the form as it is. Copying the ids lets a user save an unchanged
        // region without opening the picker.
        viewModel.getAddressLV.observe(this) {
            if (it != null) {
                findViewById<EditText>(ViewIds.editName).setText(it.name)
                findViewById<EditText>(ViewIds.editPhone).setText(it.phone)
                findViewById<EditText>(ViewIds.editAddress).setText(it.address)
                findViewById<Switch>(ViewIds.switchDefalut).isChecked = it.isDefault
                provinceId = it.provinceId
                cityId = it.cityId
                areaId = it.areaId
                streetId = it.streetId
                findViewById<TextView>(ViewIds.tvArea).setText("${it.provinceName}-${it.cityName}-${it.areaName}-${it.streetName}")
            }
        }

        findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            val name = findViewById<EditText>(ViewIds.editName).text.toString()
            val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
            val detailAddress = findViewById<EditText>(ViewIds.editAddress).text.toString()
            if (name.isEmpty()) {
                ToastUtil.toastShortMessage("未填写收货人")
                return@setOnClickListener
            }
            if (phone.isEmpty()) {
                ToastUtil.toastShortMessage("未填写联系方式")
                return@setOnClickListener
            }
            if (detailAddress.isEmpty()) {
                ToastUtil.toastShortMessage("未填写详细信息")
                return@setOnClickListener
            }
            // Local copies allow smart casts to non-null after the check, since mutable properties
            // cannot be smart cast.
            val areaId = areaId
            val cityId = cityId
            val provinceId = provinceId
            val streetId = streetId

            if (areaId == null || cityId == null || provinceId == null || streetId == null) {
                ToastUtil.toastShortMessage("未选择地区")
                return@setOnClickListener
            }

            showProgress()
            if (addressId == -1L) {
                viewModel.addAddress(
                    name,
                    phone,
                    detailAddress,
                    areaId,
                    cityId,
                    provinceId,
                    streetId,
                    findViewById<Switch>(ViewIds.switchDefalut).isChecked
                )
            } else {
                viewModel.modifyAddress(
                    name,
                    phone,
                    detailAddress,
                    areaId,
                    cityId,
                    provinceId,
                    streetId,
                    addressId,
                    findViewById<Switch>(ViewIds.switchDefalut).isChecked
                )
            }
        }

        // The first value of the pair is a success flag, and on success the list is assumed
        // non-null. On failure the dialog stays null, so the next tap on the region text requests
        // the data again.
        buinessViewModel.getCityDataLV.observe(this) {
            val result = it.first
            val list = it.second
            hideProgress()
            if (result) {
                showChooseArea(list!!.toMutableList())
            }
        }

        // Once the dialog exists, no request is made again.
        findViewById<TextView>(ViewIds.tvArea).setOnClickListener {
            if (chooseAreaDialog != null) {
                chooseAreaDialog?.show()
            } else {
                showProgress()
                buinessViewModel.getCityData(4)
            }
        }

        if (addressId != -1L) {
            viewModel.getAddress(addressId)
        }

    }

    /**
     * The picker has two lists. chooseAreaAdapter keeps one slot per level reached, holding either
     * the picked NewArea or a null placeholder, and its selectPosition marks the level being
     * chosen. showAreaAdapter lists the candidates for that level.
     */
    private fun showChooseArea(list: MutableList<NewArea>) {
        val contentView = CustomDialog.Builder(this).setContentView(R.layout.dialog_choose_area_four_level)
            .setGravity(Gravity.BOTTOM).setWidthMatchParent()
            .setHeight(ScreenUtil.getScreenHeight(this) * 3 / 5)
            .build().apply {
                contentView.findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
                    chooseAreaDialog?.dismiss()
                }
                this.contentView.findViewById<RecyclerView>(ViewIds.rvChooseList).layoutManager =
                    LinearLayoutManager(this@AddAddressActivity, RecyclerView.VERTICAL, false)
                contentView.findViewById<RecyclerView>(ViewIds.rvChooseList).adapter = chooseAreaAdapter
                // Starts with a single empty slot for the province level.
                chooseAreaAdapter.setNewInstance(mutableListOf(null))
                // Tapping a slot reopens its level. Slot 0 shows the top-level list, and slot n
                // shows the children of the pick in slot n-1. Later slots stay until a new pick at
                // this level trims them.
                chooseAreaAdapter.setOnItemClickListener { _, _, showPosition ->
                    val chooseList = if (showPosition == 0) {
                        list
                    } else {
                        chooseAreaAdapter.data[showPosition - 1]?.children
                    }
                    showAreaAdapter.setNewInstance(chooseList)
                    chooseAreaAdapter.selectPosition = showPosition
                    chooseAreaAdapter.notifyDataSetChanged()
                }
                this.contentView.findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
                    LinearLayoutManager(this@AddAddressActivity, RecyclerView.VERTICAL, false)
                contentView.findViewById<RecyclerView>(ViewIds.rvList).adapter = showAreaAdapter
                showAreaAdapter.setNewInstance(list)
                showAreaAdapter.setOnItemClickListener { _, _, showPosition ->
                    val itemData = showAreaAdapter.getItem(showPosition)
                    // Overwrites the current slot with the tapped candidate.
                    chooseAreaAdapter.data[chooseAreaAdapter.selectPosition] = itemData
                    // Only a pick in slot 3 with four slots finishes. For example, once province,
                    // city and county are chosen there are 4 slots with selectPosition 3, so
                    // picking a street commits all four ids and labels.
                    if (chooseAreaAdapter.itemCount == 4 && chooseAreaAdapter.selectPosition == 3) {
                        chooseAreaDialog?.dismiss()
                        val provinceNewArea = chooseAreaAdapter.getItem(0)
                        val cityNewArea = chooseAreaAdapter.getItem(1)
                        val areaNewArea = chooseAreaAdapter.getItem(2)
                        val streettNewArea = chooseAreaAdapter.getItem(3)
                        streetId = streettNewArea?.id
                        provinceId = provinceNewArea?.id
                        cityId = cityNewArea?.id
                        areaId = areaNewArea?.id
                        this@AddAddressActivity.findViewById<TextView>(ViewIds.tvArea).text =
                            "${provinceNewArea?.label}-${cityNewArea?.label}-${areaNewArea?.label}-${streettNewArea?.label}"
                    } else {
                        // Otherwise the slots after the current one are dropped. For example,
                        // re-picking the city (selectPosition 1) with 4 slots removes indices 3
                        // and then 2. The level then advances to 2, gets a fresh null slot, and
                        // the list shows the new pick's children.
                        for (p in chooseAreaAdapter.itemCount - 1 downTo chooseAreaAdapter.selectPosition + 1) {
                            chooseAreaAdapter.removeAt(p)
                        }
                        chooseAreaAdapter.selectPosition++
                        chooseAreaAdapter.data.add(null)
                        showAreaAdapter.setNewInstance(itemData.children)
                    }
                    chooseAreaAdapter.notifyDataSetChanged()
                }
            }
        // The outer contentView here is the built dialog itself, not the view inside the apply
        // block. It is stored so that the close button and later taps reach it.
        chooseAreaDialog = contentView
        chooseAreaDialog?.show()
    }


    /**
     * Candidate rows, each showing only the area label.
     */
    class ShowAreaAdapter : BaseQuickAdapter<NewArea, BaseViewHolder>(R.layout.item_show_area) {

        override fun convert(holder: BaseViewHolder, item: NewArea) {
            holder.setText(R.id.tvName, item.label)
        }

    }

    /**
     * Column of the chosen path. A null slot shows a prompt for its level, the connector lines are
     * hidden at the first and last rows, and the row at selectPosition is drawn as selected.
     */
    class ChooseAreaAdapter :
        BaseQuickAdapter<NewArea?, BaseViewHolder>(R.layout.item_choose_area_xyz) {
        /**
         * 当前选中位置
         */
        var selectPosition = 0

        /**
         * The prompts cover positions 0 to 3, and any later null slot gets empty text.
         */
        override fun convert(holder: BaseViewHolder, item: NewArea?) {
            val content = item?.label ?: when (holder.absoluteAdapterPosition) {
                0 -> "请选择省份"
                1 -> "请选择城市"
                2 -> "请选择县"
                3 -> "请选择街道"
                else -> ""
            }
            holder.setVisible(R.id.vTopLine, holder.absoluteAdapterPosition != 0)
                .setVisible(R.id.vBottomLine, holder.absoluteAdapterPosition != itemCount - 1)
                .setText(R.id.tvContent, content)
                .itemView.isSelected = selectPosition == holder.absoluteAdapterPosition
        }

    }
}
