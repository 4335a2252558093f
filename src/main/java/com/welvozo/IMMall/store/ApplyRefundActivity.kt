/*
 * Drives one order's refund screen: it submits a new refund application, shows an existing refund
 * read-only, edits a refused one, or cancels one. onCreate registers every LiveData observer, then
 * loads the order. The getOrderDetailLV observer picks the mode: a refund request that is not
 * closed (status 5) loads its detail, and anything else loads the application form by orderNo. The
 * observers and click handlers share orderDetail, orderRefund, reasonDatas, supportRefundType,
 * curRefundType and curReason. Whatever label the bottom button shows decides whether pressing it
 * cancels, modifies or applies.
 */
package com.welvozo.IMMall.store

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import android.widget.EditText
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.showDiffColorText
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.bean.OrderDetail
import com.welvozo.IMMall.bean.OrderRefund
import com.welvozo.IMMall.bean.OrderStatus
import com.welvozo.IMMall.bean.ReasonItem
import com.welvozo.lanma.R


/**
 * Screen for applying for, viewing, modifying or cancelling the refund of the order passed in the
 * "orderId" extra; a successful apply or cancel returns RESULT_OK with that order id.
 */
class ApplyRefundActivity : BaseActivity() {

    // Views of activity_apply_refund.xml.
    private val editCause get() = findViewById<EditText>(R.id.editCause)
    /**
     * Each getter runs findViewById on every access instead of caching, so callers always get the
     * view from the current content layout.
     */
    private val groupAddress get() = findViewById<Group>(R.id.groupAddress)
    private val groupCause get() = findViewById<Group>(R.id.groupCause)
    private val groupExpress get() = findViewById<Group>(R.id.groupExpress)
    private val groupState get() = findViewById<Group>(R.id.groupState)
    private val groupState1 get() = findViewById<Group>(R.id.groupState1)
    private val groupSuccess get() = findViewById<Group>(R.id.groupSuccess)
    private val groupType get() = findViewById<Group>(R.id.groupType)
    private val rootContentContair get() = findViewById<LinearLayout>(R.id.rootContentContair)
    private val rvExpressImage get() = findViewById<RecyclerView>(R.id.rvExpressImage)
    private val rvList get() = findViewById<RecyclerView>(R.id.rvList)
    private val scrollView get() = findViewById<NestedScrollView>(R.id.scrollView)
    private val tvAddExpress get() = findViewById<TextView>(R.id.tvAddExpress)
    private val tvAddress get() = findViewById<TextView>(R.id.tvAddress)
    private val tvBlueBtn get() = findViewById<TextView>(R.id.tvBlueBtn)
    private val tvCauseChoose get() = findViewById<TextView>(R.id.tvCauseChoose)
    private val tvCauseTitle get() = findViewById<TextView>(R.id.tvCauseTitle)
    private val tvExpressCompanyName get() = findViewById<TextView>(R.id.tvExpressCompanyName)
    private val tvGrayBtn get() = findViewById<TextView>(R.id.tvGrayBtn)
    private val tvHint get() = findViewById<TextView>(R.id.tvHint)
    private val tvMoney get() = findViewById<TextView>(R.id.tvMoney)
    private val tvName get() = findViewById<TextView>(R.id.tvName)
    private val tvPhone get() = findViewById<TextView>(R.id.tvPhone)
    private val tvPz get() = findViewById<TextView>(R.id.tvPz)
    private val tvRefundCause get() = findViewById<TextView>(R.id.tvRefundCause)
    private val tvSelfExpressHint get() = findViewById<TextView>(R.id.tvSelfExpressHint)
    private val tvState get() = findViewById<TextView>(R.id.tvState)
    private val tvState1 get() = findViewById<TextView>(R.id.tvState1)
    private val tvSubmit get() = findViewById<TextView>(R.id.tvSubmit)
    private val tvSuccessMoney get() = findViewById<TextView>(R.id.tvSuccessMoney)
    private val tvSuccessTime get() = findViewById<TextView>(R.id.tvSuccessTime)
    private val tvTypeChoose get() = findViewById<TextView>(R.id.tvTypeChoose)
    private val tvUploadTitle get() = findViewById<TextView>(R.id.tvUploadTitle)
    private val vBottomBg get() = findViewById<LinearLayout>(R.id.vBottomBg)
    private val vExpressBg get() = findViewById<View>(R.id.vExpressBg)
    /**
     * Set by the getOrderDetailLV observer, possibly to null; supplies orderNo, refundRequestId,
     * refundRequestStatus and the id returned in the result intent.
     */
    private var orderDetail: OrderDetail? = null
    /**
     * Replaced on every successful refund-detail load; its id drives the express screen, the
     * reload after it, and the modify request.
     */
    private var orderRefund: OrderRefund? = null
    /**
     * Reason list from either render call; feeds the reason picker, and in modify mode the reason
     * whose reasonText matches the refund's refundReason is looked up here.
     */
    private var reasonDatas: MutableList<ReasonItem>? = null
    /**
     * Only the value 2 unlocks the refund-type picker in resetReundTypeEnable; any other value
     * leaves the type fixed.
     */
    private var supportRefundType: Int = 0

    /**
     * 0 is shown as refund-only and any other value as return-and-refund; sent unchanged with
     * apply and modify requests.
     */
    private var curRefundType: Int = 0
    /**
     * Stays null until a reason is picked or matched in modify mode; applyOrModify refuses to
     * submit while it is null.
     */
    private var curReason: ReasonItem? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_apply_refund
    }

    /**
     * Request 130 is the express-info screen opened from tvAddExpress; only an OK result reloads
     * the refund detail so the newly entered express data is shown, and cancelled results are
     * ignored.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 130) { // 添加快递

            orderRefund?.let {
                showProgress()
                viewModel.getOrderRefundDetail(it.id)
            }
        }
    }

    /**
     * One adapter serves rvList both as the editable upload grid and as the read-only display of
     * refundImages; applyOrModify reads the chosen image paths from its dataPaths.
     */
    private val addPictureAdapter: AddPictureAdapter by lazy {
        AddPictureAdapter(this, null, R.layout.item_add_picture_white, 6, true)
    }

    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    /**
     * A missing "orderId" extra falls back to -1, which is still passed to getOrderDetail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getLongExtra("orderId", -1)

        // Receives a pair of (success flag, refund); progress is hidden in every case, but on
        // failure the content root is left as it was.
        viewModel.orderRefundDetailLV.observe(this, Observer {
            val isSuc = it.first
            val refund = it.second


            hideProgress()

            if (isSuc) {
                rootContentContair.visibilty(true)
                orderRefund = refund
                refund?.let {
                    // Status 4 (refund succeeded) swaps the whole form and every bottom button for
                    // the success group.
                    if (refund.refundStatus == 4) {
                        scrollView.visibilty(false)
                        tvGrayBtn.visibilty(false)
                        tvBlueBtn.visibilty(false)
                        tvSubmit.visibilty(false)
                        vBottomBg.visibilty(false)
                        groupSuccess.visibilty(true)

                        // The span covers the first five characters, the label "退款金额：", leaving
                        // "¥" and the amount in the default colour.
                        val builder = SpannableStringBuilder("退款金额：¥${refund.refundAmount}")
                        builder.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)),
                            0,
                            5,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvSuccessMoney.text = builder
                        tvSuccessTime.text = refund.updateTime
                    } else {
                        // A return address means the return-goods flow. With an address, state1,
                        // express and its background show, and the address stays visible only
                        // until an express company is filled in. Without one, the plain state
                        // group shows instead.
                        groupState1.visibilty(refund.refundDeliveryAddress != null)
                        groupAddress.visibilty(refund.refundDeliveryAddress != null && refund.expressCompanyName.isNullOrEmpty())
                        groupExpress.visibilty(refund.refundDeliveryAddress != null)
                        vExpressBg.visibilty(refund.refundDeliveryAddress != null)
                        // The cause group, which holds rejectReason, appears only when the seller
                        // refused (status 1).
                        groupCause.visibilty(refund.refundStatus == 1)
                        groupState.visibilty(refund.refundDeliveryAddress == null)
                        groupType.visibilty(true)

                        // Maps refundStatus 0–5 to its label; any other value shows an empty
                        // string.
                        val currentStateMsg = when (refund.refundStatus) {
                            0 -> "等待卖家同意"
                            1 -> "卖家拒绝退款"
                            2 -> "等待买家退货"
                            3 -> "等待卖家确认收货"
                            4 -> "退款成功"
                            5 -> "退款关闭"
                            else -> ""
                        }

                        // Shows the tracking number once postId exists, otherwise a prompt to fill
                        // it in after shipping.
                        tvSelfExpressHint.text = if (!refund.postId.isNullOrEmpty()) "快递单号: ${refund.postId}" else "寄出后填写快递单号"
                        tvPz.visibilty(!refund.expressImages.isNullOrEmpty())
                        rvExpressImage.visibilty(!refund.expressImages.isNullOrEmpty())
                        tvExpressCompanyName.visibilty(!refund.expressCompanyName.isNullOrEmpty())

                        // Once an express company is recorded, adding express info is no longer
                        // offered and any express photos are shown in a fresh 3-column grid on
                        // every reload.
                        if (!refund.expressCompanyName.isNullOrEmpty()) {
                            tvAddExpress.visibilty(false)

                            tvExpressCompanyName.text = "快递商: ${refund.expressCompanyName}"

                            if (!refund.expressImages.isNullOrEmpty()) {
                                rvExpressImage.layoutManager = GridLayoutManager(this, 3)
                                val datas = arrayListOf<LocalMedia>()

                                refund.expressImages?.forEach {
                                    val media = LocalMedia()
                                    media.path = it
                                    media.realPath = it
                                    // Every URL is tagged as JPEG whatever its real format.
                                    media.mimeType = "image/jpeg"

                                    datas.add(media)
                                }

                                // Built with -1 and isEnable false, the same pairing the read-only
                                // rvList uses below.
                                rvExpressImage.adapter = AddPictureAdapter(this, datas, -1, 3, true).apply {
                                    isEnable = false
                                }
                            }

                        }

                        setMoney(refund.refundAmount)
                        tvRefundCause.text = refund.rejectReason
                        tvState.text = currentStateMsg
                        tvState1.text = currentStateMsg
                        tvCauseChoose.text = refund.refundReason
                        // Both pickers lose their arrow and are disabled so the detail view stays
                        // read-only; resetApplyUI(true) re-enables the reason picker for editing.
                        tvCauseChoose.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tvCauseChoose.isEnabled = false
                        tvTypeChoose.text = if (refund.refundType == 0) "仅退款" else "退货退款"
                        tvTypeChoose.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tvTypeChoose.isEnabled = false

                        refund.refundDeliveryAddress?.let {
                            tvName.text = it.name
                            tvPhone.text = it.phone
                            tvAddress.text = it.detailAddress
                        }

                        // A stored remark is shown as flat, non-editable text; with no remark the
                        // title and field are hidden just below.
                        if (!refund.refundRemark.isNullOrEmpty()) {
                            tvCauseTitle.text = "退款说明:"
                            editCause.isEnabled = false
                            editCause.setText(refund.refundRemark)
                            editCause.setLines(5)
                            editCause.setPadding(0, 0, 0, 0)
                            editCause.setBackgroundColor(Color.TRANSPARENT)
                        }
                        tvCauseTitle.visibilty(!refund.refundRemark.isNullOrEmpty())
                        editCause.visibilty(!refund.refundRemark.isNullOrEmpty())

                        tvUploadTitle.visibilty(!refund.refundImages.isNullOrEmpty())
                        rvList.visibilty(!refund.refundImages.isNullOrEmpty())

                        if (!refund.refundImages.isNullOrEmpty()) {
                            tvUploadTitle.text = "凭证"
                            val datas = mutableListOf<LocalMedia>()
                            refund.refundImages?.forEach {
                                val media = LocalMedia()
                                media.realPath = it
                                media.path = it
                                media.mimeType = "image/jpeg"
                                datas.add(media)
                            }
                            // Clearing before addAll keeps the list from doubling when the detail
                            // is reloaded after the express screen returns.
                            addPictureAdapter.isEnable = false
                            addPictureAdapter.addResId = -1
                            addPictureAdapter.datas.clear()
                            addPictureAdapter.datas.addAll(datas)
                            addPictureAdapter.notifyDataSetChanged()
                        }

                        // Status 0, 2 or 3 shows one button labelled for cancelling. Status 1
                        // shows the blue and gray buttons instead. Status 5 hides the whole bottom
                        // bar, and status 4 never reaches here.
                        tvSubmit.text = "撤销申请"
                        tvSubmit.visibilty(refund.refundStatus != 5 && refund.refundStatus != 4 && refund.refundStatus != 1)
                        vBottomBg.visibilty(refund.refundStatus != 5 && refund.refundStatus != 4)
                        tvBlueBtn.visibilty(refund.refundStatus == 1)
                        tvGrayBtn.visibilty(refund.refundStatus == 1)
                    }

                }
            }
        })

        // New-application path: fills the amount, allowed types and reasons, then lays out the
        // form with nothing pre-selected.
        viewModel.renderOrderRefundLV.observe(this, Observer {
            it?.let {
                rootContentContair.visibilty(true)
                setMoney(it.maxRefundFee)
                supportRefundType = it.supportedType
                reasonDatas = it.reasonItemList
                resetApplyUI(false)
            }
        })

        // Answer to the gray button. The form is pre-filled with the refund's current type and the
        // reason whose text equals refundReason. It switches to modify mode only when such a
        // reason exists, and the screen otherwise stays in its detail state.
        viewModel.renderOrderRefundUpdLV.observe(this, Observer {
            hideProgress()

            it?.let {
                setMoney(it.maxRefundFee)
                supportRefundType = it.supportedType
                reasonDatas = it.reasonItemList

                orderRefund?.let {
                    curRefundType = it.refundType
                    reasonDatas?.let { reasonDatas ->
                        reasonDatas.find { it.reasonText == orderRefund?.refundReason }?.let {
                            curReason = it
                            resetApplyUI(true)
                        }
                    }
                }
            }
        })

        // On success the caller gets RESULT_OK with the order id; on failure only the progress
        // indicator is hidden.
        viewModel.cancelApplyRefundLV.observe(this, Observer {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("撤销申请成功")

                val intent = Intent()
                orderDetail?.let {
                    intent.putExtra("orderId", it.id)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Success returns RESULT_OK with the order id before finishing; failure only shows a toast
        // and keeps the form.
        viewModel.applyOrderRefundLV.observe(this, Observer {
            hideProgress()
            if (!it) {
                ToastUtil.toastShortMessage("提交失败")
            } else {
                val intent = Intent()
                orderDetail?.let {
                    intent.putExtra("orderId", it.id)
                }
                setResult(Activity.RESULT_OK, intent)

                ToastUtil.toastShortMessage("提交成功")
                finish()
            }
        })
        // A successful modification finishes without setting a result, unlike apply and cancel.
        viewModel.modifyOrderRefundLV.observe(this, Observer {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("修改成功")
                finish()
            }
        })
        // Chooses the screen mode. A refund request whose refundRequestStatus is not 5 loads the
        // refund detail, and a closed request or none opens a new application by orderNo. A null
        // order leaves the screen empty.
        viewModel.getOrderDetailLV.observe(this, Observer {
            hideProgress()

            orderDetail = it

            if (it != null) {
                it.refundRequestId?.let { refundRequestId ->
                    if (it.refundRequestStatus != 5) {
                        topBar.setTitle("退款详情")
                        viewModel.getOrderRefundDetail(refundRequestId)
                        // Returning here keeps renderOrderRefund from also running for an order
                        // that already has an open refund.
                        return@Observer
                    }
                }
                viewModel.renderOrderRefund(it.orderNo)
            }
        })
        // The observers are registered above before the load starts, so its result is handled.
        showProgress()
        viewModel.getOrderDetail(orderId)

        // Sets the default titles; the detail and reason handlers may later overwrite
        // tvCauseTitle.
        initUI()

        // Four-column grid; the decoration gives each image 10dp above and 5dp on each side.
        rvList.layoutManager = GridLayoutManager(this, 4)
        rvList.adapter = addPictureAdapter
        rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = ScreenUtil.dip2px(10f)
                outRect.left = ScreenUtil.dip2px(5f)
                outRect.right = ScreenUtil.dip2px(5f)
            }
        })

        // Does nothing until reasons have loaded. A choice sets curReason and switches the
        // description title between required and optional.
        tvCauseChoose.setOnClickListener {
            if (!reasonDatas.isNullOrEmpty()) {
                CustomDialogUtils.getInstance().showSheetDialog2(
                    this,
                    reasonDatas!!
                ) { _, item ->
                    curReason = item
                    tvCauseChoose.text = item.reasonText
                    updateEnable()
                }
            }
        }

        // Needs a loaded refund, whose id goes to the express screen; the result comes back in
        // onActivityResult as request 130.
        tvAddExpress.setOnClickListener {
            orderRefund?.let {
                val intent = Intent(this, RefundExpressInfoActivity::class.java)
                intent.putExtra("bobData", it.id)
                startActivityForResult(intent, 130)
            }
        }

        // Both blue and gray buttons act only while the order's refund request is refused (status
        // 1): blue confirms cancellation, gray loads the editable form.
        tvBlueBtn.setOnClickListener {
            orderDetail?.let {
                if (it.refundRequestStatus == 1) {
                    showCancelHint()
                }
            }
        }
        tvGrayBtn.setOnClickListener {
            orderDetail?.let {
                if (it.refundRequestStatus == 1) {
                    it.refundRequestId?.let { showProgress();viewModel.renderOrderRefundUpd(it) }
                }
            }
        }
        // The action depends on the button's current text. "撤销申请" confirms cancellation when a
        // refund request id exists, and "修改申请" modifies the loaded refund. Any other label submits
        // a new application. Nothing happens without a loaded order.
        tvSubmit.setOnClickListener {
            orderDetail?.let {
                if (tvSubmit.text.toString() == "撤销申请") {
                    it.refundRequestId?.let {
                        showCancelHint()
                    }
                } else if (tvSubmit.text.toString() == "修改申请") {
                    orderRefund?.let {
                        applyOrModify(it.id)
                    }
                } else {
                    applyOrModify()
                }
            }
        }
        // Row 0 of the sheet is its title, so rows 1 and 2 map to types 0 and 1, and any other
        // index is ignored.
        tvTypeChoose.setOnClickListener {
            CustomDialogUtils.getInstance().showSheetDialog(
                this,
                arrayListOf("选择退款类型", "未收到货仅退款", "退货退款")
            ) {
                when (it) {
                    1 -> {
                        curRefundType = 0
                        resetReundTypeEnable()
                    }
                    2 -> {
                        // 申请退货退款
                        curRefundType = 1
                        resetReundTypeEnable()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Sets the form's layout by order status. Awaiting delivery hides the type picker, so
     * curRefundType stays at its current value. Delivered or finished shows it, and other statuses
     * leave visibility untouched. isModify additionally reopens the reason, description and image
     * fields and relabels the submit button.
     */
    private fun resetApplyUI(isModify: Boolean) {
        orderDetail?.let {
            topBar.setTitle("申请退款")

            when (OrderStatus.convert(it.orderStatus)) {
                OrderStatus.STATUS_WAIT_DELIVER -> {
                    groupState1.visibilty(false)
                    groupCause.visibilty(false)
                    groupState.visibilty(false)
                    groupType.visibilty(false)
                    groupAddress.visibilty(false)
                    groupExpress.visibilty(false)
                    vExpressBg.visibilty(false)
                }

                OrderStatus.STATUS_DELIVERED, OrderStatus.STATUS_FINISH -> {
                    groupState1.visibilty(false)
                    groupCause.visibilty(false)
                    groupState.visibilty(false)
                    groupAddress.visibilty(false)
                    groupExpress.visibilty(false)
                    vExpressBg.visibilty(false)
                    groupType.visibilty(true)

                    resetReundTypeEnable()
                }
                else -> {
                }
            }

            // Reverses the read-only styling applied by the detail observer and shows submit as
            // "修改申请" so its click handler sends a modification.
            if (isModify) {
                tvCauseChoose.isEnabled = true
                tvCauseChoose.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_feedback_clickable,
                    0
                )
                updateEnable()
                tvCauseTitle.visibilty(true)
                editCause.visibilty(true)
                tvUploadTitle.visibilty(true)
                rvList.visibilty(true)
                editCause.isEnabled = true
                editCause.setLines(5)
                editCause.setPadding(
                    ScreenUtil.dip2px(10f),
                    ScreenUtil.dip2px(10f),
                    ScreenUtil.dip2px(10f),
                    ScreenUtil.dip2px(10f)
                )
                editCause.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f3f3f3))
                addPictureAdapter.isEnable = true
                addPictureAdapter.addResId = R.layout.item_add_picture_white
                // The images filled in by the detail observer stay in the adapter; refreshing
                // shows them again with the add tile available.
                addPictureAdapter.notifyDataSetChanged()
                tvBlueBtn.visibilty(false)
                tvGrayBtn.visibilty(false)
                tvSubmit.visibilty(true)
                tvSubmit.text = "修改申请"
            }
        }
    }

    /**
     * The type label follows curRefundType. The picker and its arrow are enabled only when
     * supportRefundType is 2.
     */
    fun resetReundTypeEnable() {
        tvTypeChoose.text = if (curRefundType == 0) "仅退款" else "退货退款"
        tvTypeChoose.isEnabled = supportRefundType == 2
        tvTypeChoose.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (supportRefundType == 2) R.drawable.icon_feedback_clickable else 0,
            0
        )
    }

    /**
     * Grey colouring starts at index 5 in both titles, right after the five-character labels
     * "退款说明:" and "上传凭证：".
     */
    private fun initUI() {

        tvCauseTitle.showDiffColorText(
            "退款说明:选填",
            ContextCompat.getColor(this, R.color.color_999999),
            Pair(5..7, null)
        )

        tvUploadTitle.showDiffColorText(
            "上传凭证：最多6张",
            ContextCompat.getColor(this, R.color.color_999999),
            Pair(5..9, null)
        )
    }

    /**
     * The coloured range starts at the "¥". For money "12.50" the text has 11 characters and the
     * start is 11 − 5 − 1 = 5, the index of "¥".
     */
    private fun setMoney(money: String) {
        val text = "退款金额：¥$money"
        tvMoney.showDiffColorText(
            text,
            ContextCompat.getColor(this, R.color.color_f33a3a),
            Pair((text.length - money.length - 1)..text.length, null),
        )

        tvHint.text = "不可修改，最多¥$money"
    }

    /**
     * Only relabels the description title for the chosen reason; when a description is required,
     * the last two characters turn red. Without a reason it does nothing.
     */
    fun updateEnable() {
        curReason?.let {
            val text = if (it.refundDescRequired) "退款说明:必填" else "退款说明:选填"

            if (it.refundDescRequired) {
                val builder = SpannableStringBuilder(text)
                builder.setSpan(
                    ForegroundColorSpan(Color.RED),
                    text.length - 2,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvCauseTitle.text = builder
            } else {
                tvCauseTitle.text = text
            }
        }
    }

    /**
     * Confirming cancels the order's refund request by its id converted to Long; the negative
     * button only dismisses the dialog.
     */
    private fun showCancelHint() {
        TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("确定撤销当前申请")
            .setPositiveButton(getString(R.string.sure)) {
                orderDetail?.let {
                    it.refundRequestId?.let {
                        showProgress(); viewModel.cancelOrderRefund(it.toLong())
                    }
                }
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Checks run in order: a reason must be chosen, then a description if the reason requires one,
     * then at least one image if it requires proof. A null refundId submits a new application by
     * orderNo; otherwise the given refund is modified.
     */
    private fun applyOrModify(refundId : Long? = null) {
        if (curReason == null) {
            ToastUtil.toastShortMessage("请选择退款原因")
            return
        }
        val reasonDesc = editCause.text.toString()
        if (reasonDesc.isEmpty() && curReason?.refundDescRequired == true) {
            ToastUtil.toastShortMessage("请输入退款说明")
            return
        }

        val imagePaths = addPictureAdapter.dataPaths
        if (imagePaths.isNullOrEmpty() && curReason?.proofRequired == true) {
            ToastUtil.toastShortMessage("请选择凭证")
            return
        }

        if (refundId == null) {
            orderDetail?.let {
                showProgress()
                viewModel.applyOrderRefund(
                    it.orderNo,
                    curReason!!.reasonId,
                    curRefundType,
                    addPictureAdapter.dataPaths,
                    reasonDesc
                )
            }
        } else {
            showProgress()
            viewModel.modifyOrderRefund(refundId, addPictureAdapter.dataPaths, curReason!!.reasonId, reasonDesc, curRefundType)
        }
    }
}
