/*
 * Shows an order confirmation screen for one goods SKU, lets the user change quantity, delivery
 * address and payment type, then creates and pays the order. Data enters from the OrderParam
 * extra, each quantity or address change calls renderOrder, and the render result refills the page
 * and clears curOrderNo. Paying calls createOrder, whose result stores the order number and at
 * once calls payOrder, whose result hands data to PayUtil. An orderPaySuccess event then triggers
 * queryOrderState while an order number is held, and payStatus decides the toast and whether the
 * screen closes. The address dialog is rebuilt or refreshed from the address list result.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.PayType
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.PayUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.bean.OrderParam
import com.welvozo.IMMall.bean.RenderGoodOrder
import com.welvozo.IMMall.me.AddAddressActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import java.math.BigDecimal

class SureGoodOrderActivity : BaseActivity() {
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }
    private val meViewModel by lazy { createViewModel(MeViewModel::class.java) }

    private var orderParam: OrderParam? = null
    private var curAddress: Address? = null
    private var allAddress: List<Address>? = null
    private var renderGoodOrder: RenderGoodOrder? = null
    private var addressAdapter: DelieryAddressAdapter? = null
    private var deliveryAddressDialog: CustomDialog? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_sure_good_order
    }

    /**
     * Request code 126 is used for both editing and adding an address in the dialog; on success
     * the list is reloaded, which refreshes the open dialog through addressListLV.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                126 -> {//修改地址成功
                    showProgress()
                    meViewModel.getAddressList()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same lazy notification instance is unregistered in onDestroy, so registration and
        // removal must keep using that one object.
        TUICore.registerEvent("orderPay", "orderPaySuccess", notification)
        topBar.setTitle("确认订单")
            .setBackgroundResource(R.drawable.color_fcdea1_to_ffffff)
        setTopBarHeight(248f)
        findViewById<RecyclerView>(ViewIds.rvPayList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvPayList).adapter = payAdapter
        // Only the selection index changes; notifyDataSetChanged rebinds every row so the previous
        // checkmark clears.
        payAdapter.setOnItemClickListener { adapter, view, position ->
            payAdapter.selectPosition = position
            payAdapter.notifyDataSetChanged()
        }
        // If the extra is missing, orderParam stays null and neither initial fill branch at the
        // end of onCreate runs, leaving the page unfilled.
        orderParam = intent.getSerializableExtra("bobData") as OrderParam?
        curAddress = orderParam?.address

        // A successful create with a non-empty number is remembered in curOrderNo, so a retry pays
        // the same order, and payment starts with the selected pay type; otherwise progress is
        // just hidden.
        viewModel.createOrderLV.observe(this) {
            val orderNo = it.second
            if (it.first && !orderNo.isNullOrEmpty()) {
                showProgress()
                curOrderNo = orderNo
                viewModel.payOrder(
                    orderNo,
                    payAdapter.getItem(payAdapter.selectPosition).type
                )
            } else {
                hideProgress()
            }
        }
        // After hiding progress, payStatus 2 shows the success toast and closes the screen, 3
        // shows a failure toast, and any other value asks the user to check later; a null second
        // shows nothing.
        viewModel.queryOrderStateLV.observe(this){
            hideProgress()
            if (it.second != null) {
                if (it.second?.payStatus == 2) {
                    ToastUtil.toastShortMessage("支付成功")
                    finish()
                } else if (it.second?.payStatus == 3) {
                    ToastUtil.toastShortMessage("支付失败")
                } else {
                    ToastUtil.toastShortMessage("请稍后查询支付结果")
                }
            }
        }
        // On success third carries the payment data passed to PayUtil together with second; on
        // failure curOrderNo is cleared so the next tap creates a new order instead of repaying.
        viewModel.payOrderLV.observe(this) {
            hideProgress()
            if (it.first) {
                if (it.third != null) {
                    PayUtil.payOrder(it.third!!, this@SureGoodOrderActivity, it.second)
                }
            } else {
                curOrderNo = ""
            }
        }
        // Every successful re-render clears curOrderNo because quantity or address may have
        // changed, so the next pay tap creates a fresh order from renderGoodOrder.
        viewModel.renderGoodOrderLV.observe(this) {
            hideProgress()
            if (it.first) {
                curOrderNo = ""
                renderGoodOrder = it.second
                if (it.second != null) {
                    // A server-provided address replaces curAddress; detailAddress is shown when
                    // present, else address.
                    if (it.second?.deliveryAddress != null) {
                        val address = it.second?.deliveryAddress!!
                        curAddress = address
                        findViewById<TextView>(ViewIds.tvName).text = address.name
                        findViewById<TextView>(ViewIds.tvName).hint = ""
                        findViewById<TextView>(ViewIds.tvPhone).text = address.phone
                        findViewById<TextView>(ViewIds.tvAddress).text = address.detailAddress?: address.address
                    }
                    // postFee is compared as a decimal: for example 8.00 shows the fee itself,
                    // while 0 or 0.00 shows the free-shipping label.
                    findViewById<TextView>(ViewIds.tvExpressValue).text =if (BigDecimal(it.second!!.postFee).compareTo(BigDecimal.ZERO)>0) it.second?.postFee.toString() else "快递包邮"
                    GlideEngine.loadImage(
                        findViewById<ShadeImageView>(ViewIds.ivCover),
                        toHttpStr(it.second?.skuPicUrl)
                    )
                    findViewById<TextView>(ViewIds.tvGoodName).text = it.second?.spuName
                    findViewById<TextView>(ViewIds.tvGoodSku).text = it.second?.skuName
                    findViewById<TextView>(ViewIds.tvNum).text = it.second?.buyCount.toString()
                    val spannableString = SpannableString("总计¥${it.second?.goodsAmount}")
                    // Index 2 skips the two-character label, so only the currency sign and the
                    // amount are colored.
                    spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff4545)),
                        2,
                        spannableString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(ViewIds.tvTotalMoney).text = spannableString
                    val priceText = SpannableString("¥${it.second?.sellPrice}")
                    // Shrinks only the first character, the currency sign, to 12dp.
                    priceText.setSpan(
                        AbsoluteSizeSpan(
                            ScreenUtil.dip2px(12f)
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(ViewIds.tvMoney).text = priceText

                }
            }
        }
        // The adapter is emptied first; if no dialog is showing a new one is built from
        // allAddress, otherwise the open dialog's list is replaced in place.
        meViewModel.addressListLV.observe(this) {
            hideProgress()
            addressAdapter?.data?.clear()
            addressAdapter?.notifyDataSetChanged()
            allAddress = it
            if (deliveryAddressDialog == null || !deliveryAddressDialog!!.isShowing) {
                showDeliveryAddressDialog()
            } else {
                addressAdapter?.setList(it)
            }
        }
        findViewById<View>(ViewIds.vAddress).setOnClickListener {
            meViewModel.getAddressList()
        }
        findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener {
            // Quantity is read back from tvNum, so the displayed text is the source of truth; it
            // is shown incremented before the server re-render, which runs only when an address
            // and order data exist.
            var num = findViewById<TextView>(ViewIds.tvNum).text.toString().toInt()
            findViewById<TextView>(ViewIds.tvNum).text = (++num).toString()
            if (curAddress != null && orderParam != null) {
                showProgress()
                viewModel.renderOrder(
                    num,
                    orderParam!!.distributionUserId,
                    orderParam!!.sku.id,
                    orderParam!!.goodId,
                    curAddress!!.id,
                    0
                )
            }
        }
        findViewById<ImageView>(ViewIds.ivReduce).setOnClickListener {
            var num = findViewById<TextView>(ViewIds.tvNum).text.toString().toInt()
            // Quantity never drops below 1; at 1 the tap does nothing.
            if (num > 1) {
                findViewById<TextView>(ViewIds.tvNum).text = (--num).toString()
                if (curAddress != null && orderParam != null) {
                    showProgress()
                    viewModel.renderOrder(
                        num,
                        orderParam!!.distributionUserId,
                        orderParam!!.sku.id,
                        orderParam!!.goodId,
                        curAddress!!.id,
                        0
                    )
                }
            }
        }
        findViewById<TextView>(ViewIds.tvPay).setOnClickListener {
            // A held order number means an earlier payment did not finish, so payment is retried
            // for that same order rather than creating another.
            if(!curOrderNo.isNullOrEmpty()){
                showProgress()
                viewModel.payOrder(
                    curOrderNo,
                    payAdapter.getItem(payAdapter.selectPosition).type
                )
            }else{
                if (curAddress == null) {
                    ToastUtil.toastShortMessage("请选择收货地址")
                } else {
                    // Nothing happens until a render result exists; isCanSell false shows the
                    // server's message instead of creating the order.
                    renderGoodOrder?.let {orderData->
                        if (orderData.isCanSell) {
                            val num =
                                findViewById<TextView>(ViewIds.tvNum).text.toString().toInt()
                            orderParam?.let {
                                showProgress()
                                viewModel.createOrder(
                                    num,
                                    it.distributionUserId,
                                    it.sku.id,
                                    it.goodId,
                                    curAddress!!.id,
                                    0
                                )
                            }
                        } else {
                            ToastUtil.toastShortMessage(orderData.message)
                        }
                    }
                }
            }
        }
        // Only one pay type is listed, so selectPosition 0 refers to it.
        payAdapter.setList(
            listOf(
                PayType(R.drawable.icon_alipay, "支付宝支付", 1)
            )
        )
        // Without an address the page is filled locally from orderParam with free shipping and a
        // blank total; with one, the server render supplies every field.
        if (curAddress == null && orderParam != null) {
            findViewById<TextView>(ViewIds.tvExpressValue).text ="快递包邮"
            GlideEngine.loadImage(findViewById<ShadeImageView>(ViewIds.ivCover), toHttpStr(orderParam!!.goodPic))
            findViewById<TextView>(ViewIds.tvGoodName).text = orderParam!!.goodName
            findViewById<TextView>(ViewIds.tvGoodSku).text = orderParam!!.sku.skuName
            findViewById<TextView>(ViewIds.tvNum).text = orderParam!!.num.toString()
            findViewById<TextView>(ViewIds.tvTotalMoney).text = ""
            val spannableString = SpannableString("¥${orderParam!!.sku.sellPrice}")
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    ScreenUtil.dip2px(12f)
                ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(ViewIds.tvMoney).text = spannableString
        } else if (orderParam != null) {
            showProgress()
            // curAddress is non-null here because the first branch took every case where it was
            // null with orderParam present.
            viewModel.renderOrder(
                orderParam!!.num,
                orderParam!!.distributionUserId,
                orderParam!!.sku.id,
                orderParam!!.goodId,
                curAddress!!.id,
                0
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the finished screen stops receiving payment
        // events.
        TUICore.unRegisterEvent(notification)
    }

    /**
     * Empty means no created, unpaid order; set by createOrderLV and cleared by render success or
     * pay failure.
     */
    private var curOrderNo = ""
    private val payAdapter by lazy {
        PayTypeAdapter()
    }

    private val notification by lazy {
        // Source, id and param are ignored; any orderPaySuccess event triggers a status query only
        // while an order number is held.
        ITUINotification { source, id, param ->
            if (!curOrderNo.isNullOrEmpty()) {
                showProgress()
                viewModel.queryOrderState(curOrderNo)
            }
        }
    }


    /**
     * Builds a new bottom dialog at full screen width on each call and stores it in
     * deliveryAddressDialog only after setup, just before showing.
     */
    private fun showDeliveryAddressDialog() {
        val dialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_delivery_address)
            .setWidth(ScreenUtil.getScreenWidth(this))
            .setGravity(Gravity.BOTTOM)
            .build()
        val contentView = dialog.contentView

        // Reads the field at click time, when it already points at this dialog.
        dialog.contentView.findViewById<ImageView>(ViewIds.ivClosez).setOnClickListener {
            deliveryAddressDialog?.dismiss()
        }
        contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Adding an address uses the same request code 126, so a successful add reloads the list.
        dialog.contentView.findViewById<View>(ViewIds.vBottomBg).setOnClickListener {
            startActivityForResult(
                Intent(this, AddAddressActivity::class.java),
                126
            )
        }
        addressAdapter = DelieryAddressAdapter()
        // Passes the current address so the adapter can mark it; row clicks arrive through the
        // child view ids registered next.
        addressAdapter?.setSelectAddress(curAddress)
        addressAdapter?.addChildClickViewIds(R.id.ivEdit, R.id.tvUse, R.id.ivCheck)
        addressAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val addressItemData = addressAdapter?.getItem(position)
            if (null != addressItemData) {
                when (view.id) {
                    // Switching address updates the header and re-renders the order with the
                    // quantity currently shown, which also clears curOrderNo on success.
                    R.id.tvUse -> {//修改快递地址
                        deliveryAddressDialog?.dismiss()
                        curAddress = addressItemData
                        findViewById<TextView>(ViewIds.tvName).text = curAddress?.name
                        findViewById<TextView>(ViewIds.tvName).hint = ""
                        findViewById<TextView>(ViewIds.tvPhone).text = curAddress?.phone
                        findViewById<TextView>(ViewIds.tvAddress).text =
                            curAddress?.detailAddress
                        if (orderParam != null) {
                            showProgress()
                            viewModel.renderOrder(
                                findViewById<TextView>(ViewIds.tvNum).text.toString().toInt(),
                                orderParam!!.distributionUserId,
                                orderParam!!.sku.id,
                                orderParam!!.goodId,
                                curAddress!!.id, 0)
                        }
                    }

                    R.id.ivEdit -> {
                        val intent = Intent(this, AddAddressActivity::class.java)
                        intent.putExtra("addressId", addressItemData.id)
                        startActivityForResult(intent, 126
                        )
                    }

                    // Saves this row's address as the default from its current fields, and the
                    // list is requested right after the modify call.
                    R.id.ivCheck -> {//设置默认快递地址

                        meViewModel.modifyAddress(
                            addressAdapter!!.data[position].name,
                            addressAdapter!!.data[position].phone,
                            "${addressAdapter!!.data[position].address}",
                            addressAdapter!!.data[position].areaId,
                            addressAdapter!!.data[position].cityId,
                            addressAdapter!!.data[position].provinceId,
                            addressAdapter!!.data[position].streetId,
                            addressAdapter!!.data[position].id,
                            true
                        )
                        meViewModel.getAddressList()
                    }
                }
            }
        }
        dialog.contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).adapter =
            addressAdapter
        // With more than two addresses the list height is fixed at 300dp so the dialog does not
        // grow with the list.
        if (allAddress != null) {
            if (allAddress!!.size > 2) {
                val recyclerView = contentView.findViewById<RecyclerView>(ViewIds.rvAddressList)
                val layoutParams = recyclerView.layoutParams
                layoutParams.height = ScreenUtil.dip2px(300f)
                recyclerView.layoutParams = layoutParams
            }
            addressAdapter?.setList(allAddress)
        }
        deliveryAddressDialog = dialog
        deliveryAddressDialog!!.show()
    }

}
