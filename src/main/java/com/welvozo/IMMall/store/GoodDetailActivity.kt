/*
 * Shows one good's detail screen and turns the shopper's choices into an order or a chat share.
 * The goodId from the intent drives a detail request. When its result arrives, out-of-stock skus
 * are dropped, the header, description WebView and image or video banner are filled, and the first
 * in-stock sku is preselected by writing its property pairs into each SkuProperty's curPropertyId.
 * The specification dialog lists property rows whose value chips are enabled only while some sku
 * still matches the earlier choices, and a chip click clears invalid choices, rebinds the rows,
 * resolves curSku and rebuilds the summary. curSku, buyCount and curAddress are the shared state
 * the buy button reads to build an OrderParam, while addresses come from a separate view model and
 * feed a bottom dialog.
 */
package com.welvozo.IMMall.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.MaxHeightRecyclerView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.bean.GoodDetail
import com.welvozo.IMMall.bean.GoodsSku
import com.welvozo.IMMall.bean.OrderParam
import com.welvozo.IMMall.bean.SkuProperty
import com.welvozo.IMMall.me.AddAddressActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator

import java.net.URLEncoder

/**
 * Handles clicks for the five views registered with setOnClickListener(this) in onCreate through
 * the single onClick below.
 */
class GoodDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the latest specification dialog, and setCurSku checks that it is showing before
     * updating its picture, price and count. Each call to showGoodPropDialog replaces it with a
     * newly built dialog.
     */
    private var goodPropDialog: CustomDialog? = null

    /**
     * Latest address dialog; the address list observer refreshes it while it is showing and
     * otherwise builds a new one.
     */
    private var deliveryAddressDialog: CustomDialog? = null

    @SuppressLint("SetTextI18n")
    private fun showGoodPropDialog() {
        // Without a detail or its property rows there is nothing to choose, so no dialog is built.
        if (goodDetail == null || goodDetail!!.skuProperties == null) {
            return
        }
        val dialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_good_specification)
            .setWidth(ScreenUtil.getScreenWidth(this)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<ImageView>(ViewIds.ivClose).setOnClickListener { goodPropDialog?.dismiss() }
        // Shows the resolved sku's sell price, or a range when no sku is resolved yet, for example
        // minSellPrice 10 and maxSellPrice 20 give 10-20.
        val price = if (curSku != null) curSku?.sellPrice ?: "" else "${goodDetail?.minSellPrice}-${goodDetail?.maxSellPrice}"
        val tvMoney = dialog.contentView.findViewById<TextView>(ViewIds.tvMoney)
        setMoneyStr(price, tvMoney)
        val ivPic = dialog.contentView.findViewById<ShadeImageView>(ViewIds.ivPic)
        GlideEngine.loadImage(ivPic, curSku?.skuPicUrl?.toHttpStr(), R.drawable.icon_defalut_picture)
        val tvNum = dialog.contentView.findViewById<TextView>(ViewIds.tvNum)
        tvNum.text = buyCount.toString()
        dialog.contentView.findViewById<ImageView>(ViewIds.ivAdd).setOnClickListener {
            // The count is read back from the text view rather than from buyCount, so each step
            // starts from what is on screen. With a resolved sku of quantity 3 the taps stop at 3,
            // and nothing happens while no sku is resolved.
            val curNum = dialog.contentView.findViewById<TextView>(
                ViewIds.tvNum
            ).text.toString().toInt()
            if (curSku != null && curNum < curSku!!.quantity) {
                buyCount = curNum + 1
                dialog.contentView.findViewById<TextView>(ViewIds.tvNum).text = buyCount.toString()
                // resetSelect rewrites the summary line so the new count shows there as well.
                resetSelect()
            }
        }
        dialog.contentView.findViewById<ImageView>(ViewIds.ivReduce).setOnClickListener {
            val curNum = dialog.contentView.findViewById<TextView>(
                ViewIds.tvNum
            ).text.toString().toInt()
            // The count never drops below 1.
            if (curNum > 1) {
                buyCount = curNum - 1
                dialog.contentView.findViewById<TextView>(ViewIds.tvNum).text = buyCount.toString()
                resetSelect()
            }
        }
        dialog.contentView.findViewById<MaxHeightRecyclerView>(ViewIds.rvPropertList).run {
            layoutManager = LinearLayoutManager(this@GoodDetailActivity, RecyclerView.VERTICAL, false)
            dialog.contentView.findViewById<MaxHeightRecyclerView>(ViewIds.rvPropertList).adapter = propertAdapter
        }
        // Buying from the dialog dismisses it and replays the main buy button's click, so the sku
        // check and OrderParam build in onClick are shared.
        dialog.contentView.findViewById<TextView>(ViewIds.tvLJBuy).setOnClickListener {
            goodPropDialog?.dismiss()
            findViewById<TextView>(ViewIds.tvBuy).performClick()
        }
        // The row adapter is shared across dialogs, and it gets the live SkuProperty list, so chip
        // clicks write curPropertyId straight onto goodDetail's properties.
        propertAdapter.setNewInstance(goodDetail?.skuProperties)
        this.goodPropDialog = dialog
        dialog.show()

    }

    private fun setMoneyStr(price: String, tvMoney: TextView) {
        // Only the first character, the currency sign, gets the smaller 12dp size; price 19.90
        // shows as ¥19.90 with only the sign shrunk.
        val spannableString = SpannableStringBuilder("¥$price")
        spannableString.setSpan(
            AbsoluteSizeSpan(ScreenUtil.dip2px(12F)), 0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvMoney.text = spannableString
    }

    /**
     * Both view models are created on first use; their LiveData observers are attached in
     * onCreate.
     */
    private val viewModel: StoreViewModel by lazy { createViewModel(StoreViewModel::class.java) }

    private val meViewModel: MeViewModel by lazy { createViewModel(MeViewModel::class.java) }

    /**
     * The sku matching every chosen property value. It is null until getDefalutSpecification or
     * setCurSku resolves one, and clearUnavailableChoices sets it back to null when it drops a
     * choice. The buy button will not proceed while it is null.
     */
    private var curSku: GoodsSku? = null

    /**
     * Set by the detail observer after out-of-stock skus are removed; every other method reads it
     * through null checks until it arrives.
     */
    var goodDetail: GoodDetail? = null

    /**
     * Last list delivered by the address observer, reused when the address dialog is rebuilt.
     */
    private var allAddress: List<Address>? = null

    /**
     * Chosen delivery address, from the default-address result or a row's use button. It is passed
     * into OrderParam and may still be null there.
     */
    private var curAddress: Address? = null

    private var addressAdapter: DelieryAddressAdapter? = null

    /**
     * Stays -1 when the starting intent carries no goodId extra, and that value is still sent to
     * getGoodDetail.
     */
    private var goodId: Long = -1L

    private fun showDeliveryAddressDialog() {
        val dialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_delivery_address)
            .setWidth(ScreenUtil.getScreenWidth(this)).setGravity(Gravity.BOTTOM).build()
        dialog.contentView.findViewById<ImageView>(ViewIds.ivClosez).setOnClickListener {
            deliveryAddressDialog?.dismiss()
        }
        dialog.contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).run {
            layoutManager = LinearLayoutManager(this@GoodDetailActivity, RecyclerView.VERTICAL, false)
        }
        // Tapping the bottom area starts the add-address screen with request code 126, which
        // onActivityResult uses to reload the address list.
        dialog.contentView.findViewById<View>(ViewIds.vBottomBg).setOnClickListener {
            this@GoodDetailActivity.startActivityForResult(
                Intent(this, AddAddressActivity::class.java),
                126
            )
        }
        // The adapter is rebuilt on each call with the current delivery address marked as
        // selected.
        addressAdapter = DelieryAddressAdapter().apply { setSelectAddress(curAddress) }
        addressAdapter?.addChildClickViewIds(R.id.ivEdit, R.id.tvUse, R.id.ivCheck)
        addressAdapter?.setOnItemChildClickListener { _, view, position ->
            val address = addressAdapter?.getItem(position) as Address?
            if (address != null) {
                // Edit reopens the address screen with the address id under request 126, while use
                // closes the dialog and makes this row the delivery address shown in tvSendTo.
                when (view.id) {
                    R.id.ivEdit -> {
                        val intent = Intent(this, AddAddressActivity::class.java)
                        intent.putExtra("addressId", address.id)
                        startActivityForResult(intent, 126)
                    }
                    R.id.tvUse -> {
                        deliveryAddressDialog?.dismiss()
                        curAddress = address
                        findViewById<TextView>(ViewIds.tvSendTo).text = curAddress?.address
                    }
                }
            }
        }
        dialog.contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).adapter = addressAdapter
        allAddress?.let {
            // With more than two addresses the list is pinned to 300dp so the bottom sheet stops
            // growing with each entry; with two or fewer it keeps the height from its layout.
            if (it.size > 2) {
                val params = dialog.contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).layoutParams
                val totalHeight = ScreenUtil.dip2px(300F)
                params.height = totalHeight
                dialog.contentView.findViewById<RecyclerView>(ViewIds.rvAddressList).layoutParams = params
            }
            addressAdapter?.setList(it)
        }
        deliveryAddressDialog = dialog
        dialog.show()
    }


    override fun getContentLayoutId() = R.layout.activity_good_detail

    /**
     * Quantity to order. It starts at 1, changes only through the dialog's plus and minus buttons,
     * and goes back to 1 when a sku is resolved while the dialog is open.
     */
    private var buyCount = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful add or edit refetches the addresses; the list observer then hides the
        // progress and refreshes or reopens the dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 126) {
            showProgress()
            meViewModel.getAddressList()
        }
        // Result of the contact picker that the share sheet starts with request 1011; only result
        // code 3 with data is handled.
        if (requestCode == 1011 && resultCode == 3 && data != null) {
            val selectFriendList = data.getStringArrayListExtra("friendIdList")
            val selectFriendNames = data.getStringArrayListExtra("friendNameList")
            data.getStringArrayListExtra("friendHeadList")
            if (!selectFriendList.isNullOrEmpty() && !selectFriendNames.isNullOrEmpty()) {
                // Ids and names are paired by index, and one sendGoodMessage service call goes out
                // for each chosen friend.
                selectFriendList.forEachIndexed { index, friendId ->
                    val friendName = selectFriendNames[index]
                    val param = HashMap<String, Any?>()
                    param["chatId"] = friendId
                    param["chatName"] = friendName
                    // If the detail has not arrived yet, the message map carries only the chat id
                    // and name.
                    goodDetail?.run {
                        param["goodId"] = id
                        param["goodDesc"] = desc
                        param["goodMoney"] = minSellPrice
                        param["goodName"] = name
                        param["goodPcture"] = mainPicUrl
                    }

                    TUICore.callService(
                        "TUIChatService",
                        "sendGoodMessage",
                        param
                    )
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The clicked view is matched by equality against each view looked up by id, so each
        // branch belongs to exactly one registered view.
        when (v) {
            findViewById(ViewIds.tvSendTo) as TextView -> {
                // No dialog opens here directly; the address observer in onCreate opens it or
                // refreshes it once the list arrives.
                meViewModel.getAddressList()
            }
            findViewById(ViewIds.tvSelect) as TextView -> {
                showGoodPropDialog()
            }
            findViewById(ViewIds.tvBuy) as TextView -> {
                goodDetail?.let {
                    // A sku must be resolved first; otherwise a toast is shown and no order screen
                    // opens.
                    if (curSku == null) {
                        ToastUtil.toastShortMessage("请选择商品规格")
                        return
                    }
                    // The order parameter goes to the confirm screen under the bobData key and
                    // carries the sku, count, address and the good's name, main picture and id.
                    val param = OrderParam(curSku!!, buyCount, curAddress, it.name, it.mainPicUrl, it.id, null)
                    val intent = Intent(this@GoodDetailActivity, SureGoodOrderActivity::class.java)
                    intent.putExtra("bobData", param)
                    startActivity(intent)
                }
            }
            findViewById(ViewIds.tvShare) as TextView -> {
                // The sheet has a single entry, and choosing index 0 opens the contact picker
                // whose result comes back to onActivityResult under 1011.
                CustomDialogUtils.getInstance().showSheetDialog(this@GoodDetailActivity, listOf(getString(R.string.share_good_to_friend))) {
                    when (it) {
                        0 -> {
                            TUICore.startActivity(this@GoodDetailActivity, "ChooseContactActivity", null, 1011)
                        }
                    }
                }
            }
            findViewById(ViewIds.tvDistribution) as TextView -> {
                // Distribution runs only from the confirm dialog's positive button, and the result
                // observer in onCreate hides tvDistribution on success.
                TUIKitDialog(this).builder().setCancelable(true).setCancelOutside(true)
                    .setTitle(getString(R.string.notify)).setDialogWidth(0.75f)
                    .setContent(getString(R.string.distribution_hint))
                    .setPositiveButton(getString(R.string.distribution_now)) {
                        goodDetail?.let { viewModel.distributionGood(it.id) }
                    }
                    .setNegativeButton(getString(R.string.cancel), null).show()
            }
        }
    }

    /**
     * Adapter for the property rows; each bound row creates its own value adapter and wires chip
     * clicks to the selection steps.
     */
    private val propertAdapter by lazy {
        object : BaseQuickAdapter<SkuProperty, BaseViewHolder>(R.layout.item_good_propert) {
            override fun convert(holder: BaseViewHolder, item: SkuProperty) {
                // The title shows the value count, so a row named Color with three values reads
                // Color(3).
                holder.setText(R.id.tvName, item.text + "(${item.values?.size ?: 0})")
                    .setGone(R.id.rvValueList, item.values == null || item.values!!.isEmpty())

                // Captures the outer adapter's row list so each value chip can check the rows
                // above it.
                val parData = data

                val valueAdapter = object : BaseQuickAdapter<SkuProperty, BaseViewHolder>(R.layout.item_good_propert_value) {
                    override fun convert(childHolder: BaseViewHolder, childItem: SkuProperty) {
                        childHolder.setText(R.id.tvContent, childItem.text)
                        // position of the property row this value list belongs to
                        val position = holder.absoluteAdapterPosition
                        val preList = ArrayList<String>()
                        // Only rows above this one are scanned. Any row without a choice makes
                        // canclick true, and each row with a choice adds its id:value pair to
                        // preList.
                        val canclick = parData.filterIndexed { index, skuProperty ->
                            if (index >= position) false else {
                                val bool = skuProperty.curPropertyId.isNullOrEmpty()
                                if (bool) true
                                else {
                                    preList.add("${skuProperty.id}:${skuProperty.curPropertyId}")
                                    false
                                }
                            }
                        }.isNotEmpty()
                        "========>" + canclick
                        // A value stays enabled while an earlier row is unselected. Otherwise it
                        // is enabled only if some sku's skuPvs, split at ";", holds every earlier
                        // pair plus this value. For example, with pairs "1:10" and "2:20" it needs
                        // a sku whose skuPvs holds both, such as "1:10;2:20".
                        var isNull = canclick
                        if (!canclick) {
                            // This value's own pair is appended after the earlier ones, so the sku
                            // test covers the whole prefix of choices.
                            preList.add("${item.id}:${childItem.id}")
                            isNull = (goodDetail?.goodsSkuList?.any {
                                it.skuPvs.split(";").run {
                                    preList.all { contains(it) }
                                }

                            } ?: false)
                        }
                        // Chips that no sku supports are disabled, and a stored choice shows as
                        // selected only while its chip stays enabled.
                        childHolder.itemView.isEnabled = isNull
                        childHolder.itemView.findViewById<TextView>(ViewIds.tvContent).isEnabled = isNull
                        childHolder.itemView.isSelected = item.curPropertyId == childItem.id.toString() && isNull

                        // A choice that became unavailable after an earlier row changed is
                        // cleared here too. Binding runs after setCurSku, so a click has already
                        // cleared it in clearUnavailableChoices before the sku is resolved.
                        if (!isNull && item.curPropertyId == childItem.id.toString()) {
                            item.curPropertyId = null
                        }
                    }
                }
                // A wrapping row layout lets chips flow onto new lines; the layout manager and the
                // value adapter are recreated on every bind of the row.
                holder.itemView.findViewById<RecyclerView>(ViewIds.rvValueList).run {
                    layoutManager = FlexboxLayoutManager(this@GoodDetailActivity).apply {
                        setFlexDirection(FlexDirection.ROW)
                        setFlexWrap(FlexWrap.WRAP)
                    }
                    holder.itemView.findViewById<RecyclerView>(ViewIds.rvValueList).adapter = valueAdapter
                }
                // Chips are this row's own values, so the click below always writes to this row's
                // item.
                valueAdapter.setNewInstance(item.values)
                // Order matters here. The new choice is stored first, choices no sku still offers
                // are cleared, every row is rebound so later rows recompute their enabled state,
                // then the sku is resolved, and the summary text is rebuilt from it when one is set.
                valueAdapter.setOnItemClickListener { _, view, position ->
                    item.curPropertyId = valueAdapter.getItem(position).id.toString()
                    clearUnavailableChoices()
                    this@GoodDetailActivity.refreshProPerty()
                    setCurSku()
                    this@GoodDetailActivity.resetSelect()
                }
            }
        }
    }

    /**
     * Rebinds every property row, which recomputes each chip's enabled and selected state from the
     * current choices.
     */
    fun refreshProPerty() {
        propertAdapter.notifyDataSetChanged()
    }

    /**
     * Walks the rows in order, growing a list of chosen pairs, and stops at the first row with no
     * choice. The first row whose prefix no sku contains loses its choice, curSku is cleared and
     * later rows are left untouched. For example, pairs 1:10 then 2:20 against skus 1:10;2:21 and
     * 1:11;2:20 pass the first row and clear the second.
     */
    private fun clearUnavailableChoices() {
        val preList = ArrayList<String>()
        goodDetail?.skuProperties?.forEach { p ->
            if (p.curPropertyId.isNullOrEmpty()) return
            preList.add("${p.id}:${p.curPropertyId}")
            val available = goodDetail?.goodsSkuList?.any { sku ->
                sku.skuPvs.split(";").run { preList.all { contains(it) } }
            } ?: false
            if (!available) {
                p.curPropertyId = null
                curSku = null
                return
            }
        }
    }

    /**
     * Builds the summary line from curSku rather than from the rows' choices, and keeps the old
     * text while no sku is resolved.
     */
    fun resetSelect() {
        if (curSku == null) return
        val buffer = StringBuffer()
        val pv = curSku!!.skuPvs
        if (!pv.isNullOrEmpty()) {
            // Each id:value pair of the sku is mapped to its value's text and the texts are joined
            // with no separator; pairs that do not split into two parts are skipped. skuPvs
            // 1:10;2:20 with texts Red and XL and buyCount 2 gives RedXL followed by *2.
            pv.split(";").forEach {
                val dd = it.split(":")
                if (dd.size == 2) {
                    val key = dd[0]
                    val vla = dd[1]
                    goodDetail?.let {
                        val p = it.skuProperties?.find { it.id.toString() == key }
                        p?.values?.find { it.id.toString() == vla }?.run {
                            buffer.append(text)
                        }
                    }
                }
            }
        }
        findViewById<TextView>(ViewIds.tvSelect).text = "已选 $buffer *$buyCount"
    }

    /**
     * Collects one id:value pair per row, and returns without touching curSku as soon as any row
     * has no choice.
     */
    fun setCurSku() {
        val inValue = ArrayList<String>()
        goodDetail?.skuProperties?.forEach {
            if (it.curPropertyId.isNullOrEmpty()) {
                return
            } else {
                inValue.add(it.id.toString() + ":" + it.curPropertyId)
            }
        }
        goodDetail?.goodsSkuList?.forEach {
            val canSelect = inValue.all { v ->
                it.skuPvs.split(";").contains(v)
            }
            // The first sku whose skuPvs pairs (split at ";") include every chosen pair wins. If
            // none matches, curSku is left unchanged.
            if (canSelect) {
                curSku = it
                // While the dialog is open, the picture and price follow the new sku and the count
                // goes back to 1, so a count picked for one sku is not carried over to another.
                if (goodPropDialog != null && goodPropDialog!!.isShowing) {
                    val ivPic = goodPropDialog?.contentView?.findViewById<ShadeImageView>(ViewIds.ivPic)
                    if (ivPic != null) {
                        GlideEngine.loadImage(
                            ivPic, curSku?.skuPicUrl?.toHttpStr(),
                            R.drawable.icon_defalut_picture
                        )
                    }
                    goodPropDialog?.contentView?.findViewById<TextView>(ViewIds.tvMoney)?.run {
                        val price = if (curSku != null) curSku?.sellPrice ?: "" else "${goodDetail?.minSellPrice}-${goodDetail?.maxSellPrice}"
                        setMoneyStr(price, this)
                    }
                    buyCount = 1
                    goodPropDialog?.contentView?.findViewById<TextView>(ViewIds.tvNum)?.text = "1"
                }
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is the fallback when the extra is missing.
        goodId = intent.getLongExtra("goodId", -1L)
        topBar.setTitle("商品详情").setBackgroundResource(R.drawable.color_fcdea1_to_ffffff)
        setTopBarHeight(248f)
        findViewById<TextView>(ViewIds.tvDistribution).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvShare).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvBuy).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvSendTo).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvSelect).setOnClickListener(this)
        // JavaScript and DOM storage are on, file and content access are off, and nothing is
        // cached, so each visit reloads the description's resources.
        findViewById<WebView>(ViewIds.webView).settings.run {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            allowFileAccess = false
            allowContentAccess = false
            loadsImagesAutomatically = true //允许加载图片
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
        }

        findViewById<WebView>(ViewIds.webView)?.run {
            webViewClient = WebViewClient()
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }
        // Hides the progress shown before getGoodDetail, and stores the detail before the rest of
        // the screen reads it.
        viewModel.goodDetailLV.observe(this) {
            hideProgress()
            goodDetail = it
            // Reads the first in-stock sku, so the points shown come from a sku that is kept
            // below.
            findViewById<TextView>(ViewIds.tvIntegral).setText("分销获的积分:" + goodDetail?.goodsSkuList?.firstOrNull { it.quantity > 0 }?.integral + "积分")
            it?.run {
                // Removing from the end keeps the indices still to visit valid; afterwards every
                // sku left in goodsSkuList has a quantity above zero.
                for (index in goodsSkuList.size - 1 downTo 0) {
                    val sku = goodsSkuList[index]
                    if (sku.quantity <= 0) {
                        goodsSkuList.remove(sku)
                    }
                }
                intGoodInfo(this)
            }

        }
        // The pair's first value is the success flag; on success the distribute button is hidden.
        viewModel.distributionGoodLV.observe(this) {
            if (it.first) {
                ToastUtil.toastShortMessage("分销成功")
                findViewById<TextView>(ViewIds.tvDistribution).visibility = View.INVISIBLE
            }
        }
        // The progress shown here is hidden by the detail observer.
        showProgress()
        viewModel.getGoodDetail(goodId)
        // Each address list result, whether from tvSendTo or from a return with code 126, either
        // opens a new dialog or refreshes the list in the open one.
        meViewModel.addressListLV.observe(this) {
            hideProgress()
            this.allAddress = it
            if (deliveryAddressDialog == null || !deliveryAddressDialog!!.isShowing) {
                showDeliveryAddressDialog()
            } else {
                addressAdapter?.setList(allAddress)
            }
        }
        // The default address prefills the delivery line only when the call succeeded; otherwise
        // tvSendTo keeps its text.
        meViewModel.getDefalutAddressLV.observe(this) {
            if (it.first) {
                curAddress = it.second
                findViewById<TextView>(ViewIds.tvSendTo).text = it.second?.address

            }
        }
        meViewModel.getDefalutAddress()
        // Opens WebActivity with a chat URL built from the local user's id and URL-encoded avatar;
        // nothing happens when no local user is stored.
        findViewById<TextView>(ViewIds.tvCustomer).setOnClickListener {
            val user = UserManager.getLocalUser()
            user?.run {

                val url = "https://support.example/chat/mobile?noCanClose=1&uid=${user.id}&avatar=${URLEncoder.encode(user.headImage)}&token=YOUR_TOKEN"
                val intent = Intent(this@GoodDetailActivity, WebActivity::class.java)
                intent.putExtra("title", "客服")
                intent.putExtra("bobData", url)
                startActivity(intent)
            }
        }
    }

    /**
     * Fills the screen from the detail, and runs only after the out-of-stock skus were removed.
     */
    private fun intGoodInfo(goodDetail: GoodDetail) {
        val price = goodDetail.minSellPrice
        val tvMoney = findViewById<TextView>(ViewIds.tvMoney)
        // The header shows only the minimum sell price, not the range used in the dialog.
        setMoneyStr(price, tvMoney)
        findViewById<TextView>(ViewIds.tvName).text = goodDetail.name
        findViewById<TextView>(ViewIds.tvSendCity).text = "发货地  " + goodDetail.localhost
        findViewById<TextView>(ViewIds.tvSold).text = goodDetail.salesVolume.toString() + "件"
        if (!goodDetail.desc.isNullOrEmpty()) {
            // The description is HTML loaded directly, with a viewport tag and an img rule
            // prepended so images scale to the screen width.
            findViewById<WebView>(ViewIds.webView).loadDataWithBaseURL(
                null, "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><style>img{width:100%;height:auto;}</style>" + goodDetail.desc,
                "text/html", "utf-8", null
            )
        }
        val images = ArrayList<String>()
        // When a video exists, its cover, or an empty entry if it has none, goes first so banner
        // position 0 matches the video that startPreView also puts first.
        if (!goodDetail.videoUrl.isNullOrEmpty()) {
            if (!goodDetail.videoPicUrl.isNullOrEmpty()) {
                images.add(goodDetail.videoPicUrl)
            } else {
                images.add("")
            }
        }
        // The specification selector group is shown only when the good has property rows.
        findViewById<Group>(ViewIds.groupSelect).let {
            it.visibilty(!goodDetail.skuProperties.isNullOrEmpty())
        }

        if (!goodDetail.images.isNullOrEmpty()) {
            images.addAll(goodDetail.images)
        }

        initBanner(images)
        findViewById<TextView>(ViewIds.tvDistribution).visibility = if (goodDetail.isDistributed) View.INVISIBLE else View.VISIBLE
        // The default sku must be chosen before resetSelect, which returns early while curSku is
        // null.
        getDefalutSpecification()
        resetSelect()
    }

    private fun initBanner(images: List<String>) {

        object : BannerAdapter<String, BaseViewHolder>(images) {
            override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val view: View = layoutInflater.inflate(R.layout.item_good_detail_banner, parent, false)
                return BaseViewHolder(view)
            }

            override fun onBindView(holder: BaseViewHolder?, data: String?, position: Int, size: Int) {
                val ivPlayer = holder?.itemView?.findViewById<ImageView>(R.id.ivPlayer)
                val ivImage = holder?.itemView?.findViewById<ImageView>(R.id.ivImage)

                // The play icon appears only on the first slide, and only when the good has a
                // video.
                ivPlayer?.visibilty(!goodDetail?.videoUrl.isNullOrEmpty() && position == 0)
                GlideEngine.loadImage(ivImage, data?.toHttpStr(), R.drawable.icon_defalut_picture)

            }
        }.run {
            // A banner tap opens the preview at the same index, which works because the banner
            // list and the preview list share one order.
            setOnBannerListener { _, position -> startPreView(position) }
            findViewById<Banner<String, BannerAdapter<String, BaseViewHolder>>>(R.id.banner).setAdapter(this).isAutoLoop(true).addBannerLifecycleObserver(this@GoodDetailActivity).setIndicator(CircleIndicator(this@GoodDetailActivity))
        }
    }

    /**
     * Writes each id:value pair of the chosen sku into the matching row's curPropertyId, so the
     * dialog opens with those chips selected; skuPvs 1:10;2:20 sets row 1 to 10 and row 2 to 20.
     */
    private fun getDefalutSpecification() {
        goodDetail?.run {
            // the first sku still in stock becomes the default selection
            goodsSkuList?.find { it.quantity > 0 }?.let {
                curSku = it
            }

            if (!curSku?.skuPvs.isNullOrEmpty()) {
                curSku?.skuPvs?.split(";")?.forEach {
                    val propety = it.split(":")
                    if (propety.size == 2) {
                        val key = propety[0]
                        val value = propety[1]
                        // Pairs whose id matches no row are ignored.
                        skuProperties?.find { it.id.toString() == key }?.curPropertyId = value

                    }
                }
            }
        }
    }

    /**
     * Builds the preview list with the video first, as mp4 with its cover, then every image as
     * jpeg, and opens it at the tapped banner position.
     */
    private fun startPreView(position: Int) {
        goodDetail?.let {
            val selectList = ArrayList<LocalMedia>()
            if (!it.videoUrl.isNullOrEmpty()) {
                LocalMedia().apply {
                    path = it.videoUrl?.toHttpStr()
                    videoThumbnailPath = it.videoPicUrl?.toHttpStr()
                    mimeType = "video/mp4"
                }.run {
                    selectList.add(this)
                }
            }
            it.images.forEach { item ->
                LocalMedia().apply {
                    path = item.toHttpStr()
                    mimeType = "image/jpeg"
                }.run {
                    selectList.add(this)
                }
            }
            startPreview(this, selectList, position)
        }
    }
}
