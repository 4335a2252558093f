/*
 * Runs one screen in two modes, chosen by the "isGive" extra: buying coins and giving coins to a
 * friend. In recharge mode, the user picks a package in the grid, which creates an order, asks for
 * a pay type and hands the payment data to PayUtil. The result comes back as a TUICore "orderPay"
 * event carrying an orderNo, which is then queried for its status. In give mode, the user enters
 * an amount no lower than the minimum in the loaded render and picks one contact. A password
 * dialog then passes the amount through GiveCoinListener to the view model. Every request's answer
 * arrives through a view model LiveData observed in onCreate, and the balance is reloaded on each
 * resume and after a successful give.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.UIConfig
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.PayUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ChooseContactActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.AppCoinRender
import com.welvozo.lanma.R

/**
 * 合亿币充值 / 赠送
 */
class ApplicationCoinRechargeActivity : BaseActivity() {
    /**
     * Column count of the package grid.
     */
    private val spanCount = 3
    /**
     * Read once from the intent in onCreate and never changed. It picks the title, the button
     * text, what data is loaded and which branch the confirm click takes.
     */
    private var isGive = false
    private val adapter: CoinRechargeAdapter by lazy { CoinRechargeAdapter() }
    internal val viewModel: MeViewModel by lazy { createViewModel(MeViewModel::class.java) }

    /**
     * Holds the latest value from appCoinRenderLV. While it is null the amount watcher keeps the
     * confirm button disabled, because there is no minimum to compare against.
     */
    private var appCoinRender: AppCoinRender? = null

    private val notification: ITUINotification by lazy {
        // Registered in onCreate. An empty param map or a missing or empty orderNo is ignored.
        // Otherwise progress is shown until the queryOrderStateLV observer hides it.
        ITUINotification { id, key, param ->
            if (param.isNullOrEmpty()) return@ITUINotification
            val orderNo = param["orderNo"]?.toString()
            if(orderNo.isNullOrEmpty()) return@ITUINotification
            showProgress()
            viewModel.queryOrderState(orderNo)
        }
    }

    /**
     * Holds the first contact picked. The clear button resets it to empty, an empty value blocks a
     * give, and GiveCoinListener reads it as the recipient.
     */
    var friendId: String = ""

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择联系人页面返回的结果
        if (resultCode == 3) {
            if (requestCode == 1011 && data != null) {
                val chooseFriendIds =
                    data.getStringArrayListExtra("friendIdList")
                val chooseFriendNames =
                    data.getStringArrayListExtra("friendNameList")
                val chooseFriendImgs =
                    data.getStringArrayListExtra("friendHeadList")
                if (!chooseFriendIds.isNullOrEmpty() && !chooseFriendNames.isNullOrEmpty() && !chooseFriendImgs.isNullOrEmpty()) {
                    visibilty(findViewById<Group>(ViewIds.groupContactInfo), true)
                    visibilty(findViewById<TextView>(ViewIds.tvChooseContact), false)
                    friendId = chooseFriendIds[0]
                    findViewById<TextView>(ViewIds.tvName).text = chooseFriendNames[0]
                    GlideEngine.loadUserIcon(
                        findViewById<CustomeCornerImageView>(ViewIds.ivHead),
                        chooseFriendImgs[0]
                    )
                }
            }

        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_application_coin_recharge
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unRegisterEvent in onDestroy, so payment events only reach this activity
        // while it exists.
        TUICore.registerEvent("orderPay", "orderPaySuccess", notification)
        // Defaults to recharge mode when the extra is absent.
        isGive = intent.getBooleanExtra("isGive", isGive)

        topBar.setTitle(if (isGive) "合亿币赠送" else "合亿币充值")
        findViewById<TextView>(ViewIds.tvSure).text = if (isGive) "立即赠送" else "立即充值"
        visibilty(findViewById<Group>(ViewIds.groupContact), isGive)

        findViewById<RecyclerView>(ViewIds.rvList).apply {
            layoutManager = GridLayoutManager(this@ApplicationCoinRechargeActivity, spanCount)
            adapter = this@ApplicationCoinRechargeActivity.adapter
            // Adds 15dp to the left, right and bottom of every cell.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.left = ScreenUtil.dip2px(15f)
                    outRect.right = ScreenUtil.dip2px(15f)
                    outRect.bottom = ScreenUtil.dip2px(15f)
                }
            })
        }

        viewModel.userInfoLV.observe(this) {
            if (it != null) {
                // A null gold value clears the balance text instead of leaving the old value.
                findViewById<TextView>(ViewIds.tvCoinMoney).text = it.gold ?: ""
            }
        }

        // The order is the pair's second value. Progress is hidden even when it is null, but then
        // no message appears. A status other than 2 or 3 is treated as still pending.
        viewModel.queryOrderStateLV.observe(this) {
            hideProgress()
            val order = it.second
            if (order != null) {
                if (order.payStatus == 2) {
                    // 支付成功
                    ToastUtil.toastShortMessage("支付成功")
                } else if (order.payStatus == 3) {
                    // 支付失败
                    ToastUtil.toastShortMessage("支付失败")
                } else {
                    ToastUtil.toastShortMessage("请稍后查询支付结果")
                }
            }
        }

        // On failure only the progress is hidden, and the password dialog stays open. On success
        // it is closed and the balance is reloaded.
        viewModel.giveCoinLV.observe(this) { succ ->
            hideProgress()
            if (succ) {
                CustomDialogUtils.getInstance().hidePwdDialog()
                ToastUtil.toastShortMessage("赠送成功")
                viewModel.getUserInfo()
            }
        }

        viewModel.appCoinPkgLV.observe(this) { list ->
            if (!list.isNullOrEmpty()) adapter.setList(list)
        }

        // The first value is a success flag, the second is passed to PayUtil as its third
        // argument, and the third is the payment data. Payment starts only when the flag is true
        // and the data is non-null.
        viewModel.payOrderLV.observe(this) { succ ->
            hideProgress()
            if (succ.first && succ.third != null) {
                PayUtil.payOrder(succ.third!!, this@ApplicationCoinRechargeActivity, succ.second)
            }
        }
        viewModel.appCoinRenderLV.observe(this) { render ->
            appCoinRender = render
            if (render != null) {
                findViewById<EditText>(ViewIds.editNum).hint = "最低赠送${render.minTransferAmount}个合亿币"
            }
        }

        // A null or empty order number stops here after hiding progress. Otherwise the user
        // chooses a pay type, and its type plus this order number go to payOrder.
        viewModel.createCoinOrderLV.observe(this) { orderNo ->
            hideProgress()
            if (orderNo.isNullOrEmpty()) return@observe
            CustomDialogUtils.getInstance().showChoosePayDialog(this, "") { payType ->
                viewModel.payOrder(orderNo, payType.type)
            }
        }

        // Only selectPosition changes, so every cell is rebound to move the selected highlight
        // from the old cell to the new one.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectPosition = position
            adapter.notifyDataSetChanged()
        }
        // Recharge mode loads the packages. Give mode instead loads the render that holds the
        // minimum amount and shows the amount field.
        if (!isGive) {
            viewModel.getAppCoinPkgs()
        } else {
            viewModel.getAppCoinRender()
            visibilty(findViewById<EditText>(ViewIds.editNum), true)
            findViewById<EditText>(ViewIds.editNum).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The button is enabled only when the render is loaded and the text parses as a
                // number at least minTransferAmount. With a minimum of "10", "9.5" compares as 1
                // and stays disabled, while "10" compares as 0 and enables it. Empty or
                // non-numeric text throws while parsing, and the catch leaves the button disabled.
                override fun afterTextChanged(s: Editable?) {
                    var enable = false
                    try {
                        if (appCoinRender != null) {
                            this@ApplicationCoinRechargeActivity.apply {
                                val num = java.math.BigDecimal(
                                    findViewById<EditText>(ViewIds.editNum).text.toString()
                                )
                                enable =
                                    java.math.BigDecimal(appCoinRender!!.minTransferAmount).compareTo(
                                        num
                                    ) <= 0
                            }
                        }
                    } catch (e: Exception) {

                    }
                    findViewById<TextView>(ViewIds.tvSure).isEnabled = enable
                }

            })
            // Starts disabled until the watcher sees a valid amount.
            findViewById<TextView>(ViewIds.tvSure).isEnabled = false
        }

        findViewById<TextView>(ViewIds.tvChooseContact).setOnClickListener {
            val uiConfig = UIConfig()
            uiConfig.hasIndexBar = true
            uiConfig.rightText = getString(R.string.sure)
            uiConfig.title = "选择好友"
            val intent = Intent(
                this@ApplicationCoinRechargeActivity,
                ChooseContactActivity::class.java
            )
            intent.putExtra("uiConfig", uiConfig)
            intent.putExtra("isSingle", true)
            // The result is handled in onActivityResult under code 1011.
            startActivityForResult(intent, 1011)
        }
        findViewById<ImageView>(ViewIds.ivClearContact).setOnClickListener {
            friendId = ""
            visibilty(findViewById<Group>(ViewIds.groupContactInfo), false)
            visibilty(findViewById<TextView>(ViewIds.tvChooseContact), true)
        }
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            if (isGive) {
                val coin = findViewById<EditText>(ViewIds.editNum).text.toString()
                // The amount is not rechecked here, because the button can only be clicked after
                // the watcher has enabled it.
                if (friendId.isEmpty()) {
                    ToastUtil.toastShortMessage("请选择要赠送得好友")
                    return@setOnClickListener
                }
                // The dialog gets the typed amount and a listener that sends the give request once
                // a password is entered.
                CustomDialogUtils.getInstance()
                    .showPwdDialog(this@ApplicationCoinRechargeActivity, coin, GiveCoinListener(this))
            } else {
                // Stops when nothing valid is selected, for example when the package list is still
                // empty (itemCount 0). Since selectPosition starts at 0, the first package counts
                // as chosen once the list loads.
                if (adapter.selectPosition !in 0 until adapter.itemCount) return@setOnClickListener
                val item = adapter.getItem(adapter.selectPosition)
                showProgress()
                // Progress stays up until the createCoinOrderLV observer hides it.
                viewModel.createCoinOrder(item.id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TUICore.unRegisterEvent(notification)
    }

    /**
     * Because this runs on every return to the screen, the balance also updates after the external
     * payment flow comes back.
     */
    override fun onResume() {
        super.onResume()
        // 回到页面时刷新用户信息（余额）
        viewModel.getUserInfo()
    }
}
