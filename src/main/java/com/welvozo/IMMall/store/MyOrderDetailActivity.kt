/*
 * Shows one shop order's detail page and lets the user act on it according to its status. onCreate
 * reads the order id from the intent, wires every LiveData observer and then requests the detail.
 * Each detail result is stored in orderDetail, fills the header, the info rows and the title, and
 * decides which of three bottom buttons are shown and what they say. The click handlers read the
 * status again from orderDetail, so labels and actions must be kept in step. Payment,
 * cancellation, receipt, deletion, refund results and an external pay-success event all end in a
 * fresh detail load, except deletion, which closes the page.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.PayUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.TimeCountViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.OrderDetail
import com.welvozo.IMMall.bean.OrderStatus
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R
import java.net.URLEncoder
import kotlin.properties.Delegates

class MyOrderDetailActivity : BaseActivity() {

    /**
     * Guard against overlapping detail requests; set in loadOrderDetail and cleared only when
     * getOrderDetailLV delivers a result.
     */
    private var detailIsLoading: Boolean = false
    /**
     * Latest detail received, or null before the first result; every click handler and helper
     * returns early while it is null.
     */
    internal var orderDetail: OrderDetail? = null
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }
    private val coreViewModel by lazy { createViewModel(CoreViewModel::class.java) }

    private val timeCountViewModel by lazy { createViewModel(TimeCountViewModel::class.java) }
    /**
     * Info rows are (label, value) pairs shown between one header view and one footer view, so
     * data rows start at adapter position 1.
     */
    private val adapter by lazy {
        object : BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(
            R.layout.item_order_detail_item, null
        ) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, String?>) {
                // The divider is hidden on position 1, the first data row, so no line sits above
                // the card's first row.
                holder.setGone(R.id.vLine, holder.absoluteAdapterPosition - 1 == 0)
                    .setText(R.id.tvName, item.first)
                    .setText(R.id.tvValue, item.second)

                // The first data row gets the top-rounded background and the last data row, just
                // before the footer, gets the bottom-rounded one. Every other row is plain white,
                // so the rows form one card.
                if (holder.absoluteAdapterPosition - 1 == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.color_ffffff_top_r5)
                } else if (holder.absoluteAdapterPosition == itemCount - 1 - footerLayoutCount) {
                    holder.itemView.setBackgroundResource(R.drawable.color_ffffff_bottom_r5)
                } else {
                    holder.itemView.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }

    private val headView: View by lazy { buildHeadView() }
    private val footerView: View by lazy { buildFooterView() }
    /**
     * Receives the pay-success event registered in onCreate. Only a non-empty map whose "orderNo"
     * is non-empty and equal to the shown order's number triggers a state query; everything else
     * is ignored.
     */
    private val notification by lazy {
        ITUINotification { key, subKey, param ->
            param?.let {
                if (it.isEmpty()) return@let
                val orderNo = it["orderNo"]?.toString()?.takeIf { it.isNotEmpty() } ?: return@let
                if (orderNo != orderDetail?.orderNo) return@let
                showProgress()
                // The state query's result is handled by queryOrderStateLV, which reloads the
                // detail when a state comes back.
                viewModel.queryOrderState(orderNo)
            }
        }
    }
    /**
     * Set from the intent at the start of onCreate, before any read; reading it earlier throws. A
     * missing extra gives -1.
     */
    private var orderId: Long by Delegates.notNull()

    /**
     * Footer below the info rows. Tapping it opens WebActivity with a chat URL built from the
     * logged-in user's id and URL-encoded avatar. It does nothing when there is no local user.
     */
    private fun buildFooterView(): View {
        // The RecyclerView is passed only to give the inflated view matching layout params; false
        // keeps it from being attached, because the adapter adds it as a footer.
        return layoutInflater.inflate(
            R.layout.layout_my_order_footer,
            findViewById<RecyclerView>(ViewIds.rvList),
            false
        ).apply {
            setOnClickListener {
                UserManager.localUser?.let {
                    val url =
                        "https://support.example/chat/mobile?noCanClose=1&uid=${it.id}&avatar=${
                            URLEncoder.encode(
                                it.headImage
                            )
                        }&token=CHAT_TOKEN_PLACEHOLDER"
                    startActivity(
                        Intent(
                            this@MyOrderDetailActivity,
                            WebActivity::class.java
                        ).apply {
                            putExtra("title", "客服")
                            putExtra("bobData", url)
                        }
                    )
                }
            }
        }
    }

    /**
     * Header holding the address, express summary, product card, amounts and pay countdown. It is
     * built lazily on first access, so it must not be touched before the content view exists.
     */
    private fun buildHeadView(): View {
        return layoutInflater.inflate(
            R.layout.layout_order_head,
            findViewById<RecyclerView>(ViewIds.rvList),
            false
        ).apply {
            // Tapping the express area opens the express detail, the same screen as the
            // view-logistics buttons.
            findViewById<View>(ViewIds.vExpressBg).setOnClickListener {
                startToExpress()
            }
        }
    }

    /**
     * Every refresh path goes through here. A call made while a request is in flight is dropped,
     * not queued.
     */
    private fun loadOrderDetail() {
        if (detailIsLoading) return //防止重复请求
        detailIsLoading = true
        viewModel.getOrderDetail(orderId)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_order_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 129 is the request code used by startToApplyRefund, so a successful refund page triggers
        // a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 129 && orderDetail != null) {
            loadOrderDetail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TUICore.registerEvent("orderPay", "orderPaySuccess", notification)
        orderId = intent.getLongExtra("orderId", -1)
        // The countdown posts formatted remaining time. Null means it has stopped, and that
        // triggers a reload instead of a text update.
        timeCountViewModel.waitPayTimeLV.observe(this) { time ->
            time ?: run {
                loadOrderDetail()
                return@observe
            }
            val text = "请在 $time  内支付，预期订单将自动取消"
            val span = SpannableStringBuilder(text)
            // The text opens with two characters and a space, so the time starts at index 3. The
            // span runs from 2 to time.length + 3 and colours that space plus the time; for
            // "14:59" that is indices 2 through 7.
            span.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.color_FA3333)
                ), 2, time.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            headView.findViewById<TextView>(ViewIds.tvCountPayTime).text = span
        }
        // A successful delete returns RESULT_OK with isDelete=true to the caller and closes the
        // page. A failure only hides the progress.
        viewModel.deleteGoodOrderLV.observe(this) {
            hideProgress()
            val isDelete = it.first
            val id = it.second
            if (isDelete) {
                val data = Intent()
                data.putExtra("isDelete", true)
                setResult(Activity.RESULT_OK, data)
                ToastUtil.toastShortMessage("订单删除成功")
                finish()
            }
        }
        // Main render path. Clearing detailIsLoading first lets later refreshes through, even when
        // the result is null.
        viewModel.getOrderDetailLV.observe(this) { data ->
            detailIsLoading = false
            hideProgress()
            data?.let {
                orderDetail = it
                val status = OrderStatus.convert(it.orderStatus)
                // The when both sets the page title and configures the three buttons. Any status
                // not listed gets an empty title and leaves the buttons as they were.
                topBar.title = when (status) {
                    OrderStatus.STATUS_WAIT_PAY -> {
                        // The countdown runs only for unpaid orders. Its end, a null tick, reloads
                        // the detail.
                        timeCountViewModel.startCountDownPayTimer(data.currentTime,data.waitPayOverTime)
                        findViewById<TextView>(ViewIds.tvGrayBtn).visibilty(false)
                        findViewById<TextView>(ViewIds.tvBlueBtn).visibilty(true)
                        findViewById<TextView>(ViewIds.tvGrayBtn1).visibilty(true)
                        findViewById<TextView>(ViewIds.tvGrayBtn1).text =
                            "取消订单"
                        findViewById<TextView>(ViewIds.tvBlueBtn).text =
                            "继续支付"
                        "待付款详情"
                    }

                    OrderStatus.STATUS_WAIT_DELIVER -> {
                        findViewById<TextView>(ViewIds.tvGrayBtn).visibilty(false)
                        findViewById<TextView>(ViewIds.tvGrayBtn1).visibilty(false)
                        // The refund button shows when a refund request exists or the refund
                        // window is still open. When a request exists, status 5 shows the apply
                        // label again and any other status shows the view-details label. Both
                        // labels open the same refund screen.
                        findViewById<TextView>(ViewIds.tvBlueBtn).visibilty(
                            it.refundRequestId != null || !it.hasOverRefundTime
                        )
                        findViewById<TextView>(ViewIds.tvBlueBtn).text =
                            if (it.refundRequestId != null) {
                                if (it.refundRequestStatus == 5) {
                                    "申请退款"
                                } else "查看详情"
                            } else "申请退款"
                        "待发货详情"
                    }


                    OrderStatus.STATUS_DELIVERED -> {
                        // For delivered orders, gray is refund, blue is confirm receipt and is
                        // shown only without a refund request, and gray1 is logistics, shown only
                        // when there is express data.
                        findViewById<TextView>(ViewIds.tvGrayBtn).visibilty(
                            it.refundRequestId != null || !it.hasOverRefundTime
                        )
                        findViewById<TextView>(ViewIds.tvBlueBtn).visibilty(it.refundRequestId == null)
                        findViewById<TextView>(ViewIds.tvGrayBtn1).visibilty(it.expressLatest != null)
                        findViewById<TextView>(ViewIds.tvGrayBtn).text =
                            if (it.refundRequestId != null) {
                                if (it.refundRequestStatus == 5) {
                                    "申请退款"
                                } else "查看详情"
                            } else "申请退款"
                        findViewById<TextView>(ViewIds.tvGrayBtn1).text =
                            "查看物流"
                        findViewById<TextView>(ViewIds.tvBlueBtn).text =
                            "确认收货"
                        "待收货详情"
                    }

                    OrderStatus.STATUS_FINISH -> {
                        // For finished orders, gray is delete and is always shown, blue is refund,
                        // and gray1 is logistics. This matches the FINISH branches of the click
                        // handlers below.
                        findViewById<TextView>(ViewIds.tvGrayBtn).visibilty(true)
                        findViewById<TextView>(ViewIds.tvBlueBtn).visibilty(
                            it.refundRequestId != null || !it.hasOverRefundTime
                        )
                        findViewById<TextView>(ViewIds.tvGrayBtn1).visibilty(
                            it.expressLatest != null
                        )
                        findViewById<TextView>(ViewIds.tvGrayBtn).text =
                            "删除订单"
                        findViewById<TextView>(ViewIds.tvGrayBtn1).text =
                            "查看物流"
                        findViewById<TextView>(ViewIds.tvBlueBtn).text =
                            if (it.refundRequestId != null) {
                                if (it.refundRequestStatus == 5) {
                                    "申请退款"
                                } else "查看详情"
                            } else "申请退款"
                        "已完成详情"
                    }

                    OrderStatus.STATUS_CLOSE -> {
                        // For closed orders, gray is logistics, blue is delete, and gray1 is
                        // refund, with the same visibility rule as the other refund buttons.
                        findViewById<TextView>(ViewIds.tvGrayBtn).visibilty(
                            it.expressLatest != null
                        )
                        findViewById<TextView>(ViewIds.tvBlueBtn).visibilty(true)
                        findViewById<TextView>(ViewIds.tvGrayBtn1).visibilty(
                            it.refundRequestId != null || !it.hasOverRefundTime
                        )
                        findViewById<TextView>(ViewIds.tvBlueBtn).text =
                            "删除订单"
                        findViewById<TextView>(ViewIds.tvGrayBtn).text = "查看物流"
                        findViewById<TextView>(ViewIds.tvGrayBtn1).text =
                            if (it.refundRequestId != null) {
                                if (it.refundRequestStatus == 5) {
                                    "申请退款"
                                } else "查看详情"
                            } else "申请退款"
                        "交易关闭详情"
                    }

                    else -> ""
                }
                headView.findViewById<TextView>(ViewIds.tvName).text =
                    it.deliveryAddress.name + "     " + it.deliveryAddress.phone
                headView.findViewById<TextView>(ViewIds.tvAddress).text =
                    it.deliveryAddress.detailAddress
                // The express summary group and the pay countdown line are shown only when their
                // data or status applies, so stale content from an earlier status is hidden.
                headView.findViewById<Group>(ViewIds.groupExpress).visibilty(it.expressLatest != null)
                headView.findViewById<TextView>(ViewIds.tvCountPayTime)
                    .visibilty(it.orderStatus == OrderStatus.STATUS_WAIT_PAY.value)
                it.expressLatest?.let { exp ->
                    headView.findViewById<TextView>(ViewIds.tvExpress).text = exp.content
                    headView.findViewById<TextView>(ViewIds.tvExpressTime).text = exp.time
                }

                GlideEngine.loadImage(
                    headView.findViewById<ShadeImageView>(ViewIds.ivHead),
                    it.skuPicUrl.toHttpStr(),
                    R.drawable.icon_defalut_picture
                )
                headView.findViewById<TextView>(ViewIds.tvGoodName).text = it.spuName
                headView.findViewById<TextView>(ViewIds.tvDimension).text = it.skuName
                // Unpaid and closed orders label the total as the goods amount. Every other status
                // labels it as the amount paid.
                headView.findViewById<TagLayout>(ViewIds.tagMoney).setLeftText(
                    if (it.orderStatus == OrderStatus.STATUS_WAIT_PAY.value || it.orderStatus == OrderStatus.STATUS_CLOSE.value) "商品金额"
                    else "实付款"
                )
                headView.findViewById<TagLayout>(ViewIds.tagMoney)
                    .setRightText("¥${it.totalAmount}")
                val postFee = it.postFeeAmount
                // A null or non-positive postage shows the free-shipping label; for example "0.00"
                // parses to 0.0 and takes that branch.
                headView.findViewById<TagLayout>(ViewIds.tagExpressFee).setRightText(
                    if (postFee == null || postFee.toDouble() <= 0) "免运费"
                    else "¥${postFee}"
                )
                headView.findViewById<TextView>(ViewIds.tvNum).text = "x${it.buyCount}"
                // The order number and creation time are always listed. Pay, delivery and finish
                // times are added only when non-empty, so the card has two to five rows.
                val extra = mutableListOf<Pair<String, String?>>().apply {
                    add(Pair("订单编号", it.orderNo))
                    add(Pair("下单时间", it.createTime))
                    if (!it.payTime.isNullOrEmpty()) add(
                        Pair(
                            "支付时间",
                            it.payTime
                        )
                    )
                    if (!it.deliveryTime.isNullOrEmpty()) add(
                        Pair(
                            "发货时间",
                            it.deliveryTime
                        )
                    )
                    if (!it.finishTime.isNullOrEmpty()) add(
                        Pair(
                            "收货时间",
                            it.finishTime
                        )
                    )
                }
                adapter.setNewInstance(extra)
            }
        }
        // Result is (success, pay type, pay data). The payment SDK call is made only when the
        // request succeeded and returned data.
        viewModel.payOrderLV.observe(this) {
            hideProgress()
            val isSuccess = it.first
            val payType = it.second
            val data = it.third
            if (isSuccess && data != null) {
                PayUtil.payOrder(data, this, payType)
            }
        }
        // Only the state being non-null matters here; any known state leads to a full reload.
        viewModel.queryOrderStateLV.observe(this) {
            hideProgress()
            val isPay = it.first
            val orderState = it.second
            if (orderState != null) loadOrderDetail()
        }
        // The detail is requested after all result observers are registered, so the first response
        // is not missed.
        loadOrderDetail()
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )

        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // The header and footer are added once here. The detail observer later fills the header's
        // existing views rather than rebuilding them.
        adapter.addHeaderView(headView)
        adapter.addFooterView(footerView)

        // The reasons list from the cancel-order request becomes a bottom sheet. A null list shows
        // an empty sheet, and the chosen label is sent with the order number to cancelOrder.
        coreViewModel.complaintTypeLV.observe(this) {
            val reasons = mutableListOf<String>()
            it?.forEach { dic ->
                reasons.add(dic.dictLabel)
            }
            CustomDialogUtils.getInstance().showSheetDialog(
                "取消订单", this, reasons
            ) { position ->
                val reason = reasons[position]
                val detail = orderDetail ?: return@showSheetDialog
                viewModel.cancelOrder(detail.orderNo, reason)
            }
        }
        // Only success reloads; a failed cancel leaves the page unchanged.
        viewModel.cancelOrderLV.observe(this) {
            if (it.first) loadOrderDetail()
        }
        viewModel.confirmRevicerLV.observe(this) {
            hideProgress()
            if (it.first) loadOrderDetail()
        }

        // The blue button's action depends on status. For WAIT_PAY it is pay, for WAIT_DELIVER and
        // FINISH refund, for DELIVERED confirm receipt, and for CLOSE delete.
        findViewById<TextView>(ViewIds.tvBlueBtn).setOnClickListener {
            val detail = orderDetail ?: return@setOnClickListener
            when (OrderStatus.convert(detail.orderStatus)) {
                OrderStatus.STATUS_WAIT_PAY -> { //支付

                    // The pay dialog shows the total. The chosen type's code is sent with the
                    // order number, and the result arrives in payOrderLV.
                    CustomDialogUtils.getInstance()
                        .showChoosePayDialog(
                            this, "¥${detail.totalAmount}"
                        ) { payType ->
                            showProgress()
                            viewModel.payOrder(detail.orderNo, payType.type)
                        }
                }
                OrderStatus.STATUS_WAIT_DELIVER, OrderStatus.STATUS_FINISH -> { //申请退款
                    startToApplyRefund()
                }
                OrderStatus.STATUS_DELIVERED -> { //收货
                    showReciverHint()
                }
                OrderStatus.STATUS_CLOSE -> {
                    showProgress()
                    // Deletion uses the id from the intent, not detail.id as the refund and
                    // express screens do.
                    viewModel.deleteGoodOrder(orderId)
                }
                else -> {}
            }
        }
        // The gray button is refund when delivered, delete when finished and logistics when
        // closed. It has no action for the other statuses even if it is visible.
        findViewById<TextView>(ViewIds.tvGrayBtn).setOnClickListener {
            val detail = orderDetail ?: return@setOnClickListener
            when (OrderStatus.convert(detail.orderStatus)) {
                OrderStatus.STATUS_DELIVERED -> { //申请退款
                    startToApplyRefund()
                }
                OrderStatus.STATUS_FINISH -> {
                    showProgress()
                    viewModel.deleteGoodOrder(orderId)
                }
                OrderStatus.STATUS_CLOSE -> { //查看物流
                    startToExpress()
                }
                else -> {}
            }
        }
        // The gray1 button is cancel for unpaid orders, logistics for delivered or finished ones
        // and refund for closed ones.
        findViewById<TextView>(ViewIds.tvGrayBtn1).setOnClickListener {
            val detail = orderDetail ?: return@setOnClickListener
            when (OrderStatus.convert(detail.orderStatus)) {
                OrderStatus.STATUS_WAIT_PAY -> { //取消订单
                    // Only fetches the cancel reasons. The cancel itself happens after the user
                    // picks one in the complaintTypeLV sheet.
                    coreViewModel.getComplaintTypes("order_refund_reason")
                }
                OrderStatus.STATUS_DELIVERED, OrderStatus.STATUS_FINISH -> { //查看物流
                    startToExpress()
                }
                OrderStatus.STATUS_CLOSE -> { //申请退款
                    startToApplyRefund()
                }
                else -> {}
            }
        }
    }

    /**
     * Asks the user to confirm receipt before calling confirmReciver with the order's id.
     * Cancelling or tapping outside does nothing, and confirmRevicerLV reloads on success.
     */
    private fun showReciverHint() {
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("确认收货后，将打款给商家，您确认已收到货物吗？")
            .setPositiveButton(getString(R.string.sure)) {
                val detail = orderDetail ?: return@setPositiveButton
                showProgress()
                viewModel.confirmReciver(detail.id)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Opens the refund screen for result with request code 129, which onActivityResult checks to
     * trigger a reload.
     */
    private fun startToApplyRefund() {
        val detail = orderDetail ?: return
        startActivityForResult(
            Intent(this, ApplyRefundActivity::class.java)
                .apply {
                    putExtra("orderId", detail.id)
                }, 129
        )
    }

    /**
     * Opens the express detail with the order's id; no result is expected.
     */
    private fun startToExpress() {
        val detail = orderDetail ?: return
        startActivity(Intent(this, ExpressDetailActivity::class.java).apply {
            putExtra("orderId", detail.id)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the event no longer reaches this destroyed
        // page.
        TUICore.unRegisterEvent(notification)
    }

}
