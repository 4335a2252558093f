/*
 * Shows the user's points balance and account binding state, opens the wallet sub-screens, and
 * binds Alipay and WeChat accounts. getUserInfo fills userInfoLV, which two observers render: one
 * shows the balances and the other shows the bound labels. For Alipay, OpenAuthTask returns an
 * auth code, which goes to bindAlipay and then bindAliPayLV, and that triggers a refresh. For
 * WeChat, sendReq hands off to the WeChat app, and the result comes back as the TUICore event
 * wechatAuth/wechatAuthSuccess, whose bobData goes to bindWechat and then bindWechatLV. The
 * notification is registered in onCreate and unregistered in onDestroy.
 */
package com.welvozo.IMMall.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alipay.sdk.app.OpenAuthTask
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import java.lang.ref.WeakReference
import java.util.HashMap

class WalletActivity : BaseActivity() {


    /**
     * Created on the first WeChat tap and reused afterwards.
     */
    private var api: IWXAPI? = null

    private fun authAlipay() {
        val option = HashMap<String, String>()
        option.put(
            "url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID" +
                    "&scope=auth_user&state=init"
        )
        // Lets the callback skip its work if the activity has already been collected, without the
        // callback holding the activity itself.
        val weakReference = WeakReference<Activity?>(this)
        OpenAuthTask(this).execute(
            "imstore://wallet/wallet", OpenAuthTask.BizType.AccountAuth, option,
            { resultCode: Int, _: String?, resultBundle: Bundle? ->
                if (null == weakReference.get()) return@execute
                // Acts only when resultCode is 9000 and the bundle carries a non-empty auth_code;
                // any other outcome does nothing and shows no message.
                if (resultCode == 9000) {
                    if (resultBundle != null) {
                        val authCode = resultBundle.getString("auth_code")
                        if (!authCode.isNullOrEmpty()) {
                            // The bindAliPayLV observer hides this progress indicator.
                            showProgress()
                            viewModel.bindAlipay(authCode)
                        }
                    }
                }
            },
            true
        )

    }

    private fun authWechat() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        // If the app is not installed, only a toast is shown and no request is sent.
        if (api?.isWXAppInstalled == true) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "imstore"
            // The response does not return here; it comes back through the notification registered
            // in onCreate.
            api?.sendReq(req)
        } else {
            ToastUtil.toastShortMessage("请安装微信后重试")
        }
    }


    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("积分管理")
        // This first access also creates the lazy notification listener.
        TUICore.registerEvent(
            "wechatAuth",
            "wechatAuthSuccess",
            notification
        )

        // Null points fields render as empty text; the frozen amount keeps its prefix.
        viewModel.userInfoLV.observe(this){
            if (it != null){
                findViewById<TextView>(ViewIds.tvIntegral).text = it.points?:""
                findViewById<TextView>(ViewIds.tvFreezeIntegral).text = "冻结积分：" + (it.freezePoints?:"")
            }
        }

        // The progress indicator is hidden on any emitted value, but only true refreshes user info
        // so the bound label updates.
        viewModel.bindAliPayLV.observe(this){
            hideProgress()
            if (it != null && it){
                viewModel.getUserInfo()
                ToastUtil.toastShortMessage("绑定成功")
            }
        }

        viewModel.bindWechatLV.observe(this){
            hideProgress()
            if (it != null && it){
                viewModel.getUserInfo()
                ToastUtil.toastShortMessage("绑定成功")
            }
        }

        // This is a second observer on the same LiveData, so both observers run on every update.
        viewModel.userInfoLV.observe(this){
            if (it != null){
                findViewById<TagLayout>(ViewIds.tagBindAliPay).setRightText(if (!it.alipayId.isNullOrEmpty()) "已绑定" else "")
                findViewById<TagLayout>(ViewIds.tagBindWX).setRightText(if (!it.wechatId.isNullOrEmpty()) "已绑定" else "")
            }
        }

        // onResume also calls getUserInfo, so a fresh start fetches twice; the onResume call
        // refreshes the data after returning from a sub-screen.
        viewModel.getUserInfo()

        findViewById<TagLayout>(ViewIds.tagWalletDetails).setOnClickListener {
            startActivity(Intent(this, WalletDetailsActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagWithdrawHistory).setOnClickListener {
            startActivity(Intent(this, WithdrawHistoryActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagExchangeGold).setOnClickListener {
            startActivity(Intent(this, ExchangeCoinActivity::class.java))
        }
        findViewById<TextView>(ViewIds.tvWithdraw).setOnClickListener {
            startActivity(Intent(this, ApplyWithdrawActivity::class.java))
        }

        findViewById<TagLayout>(ViewIds.tagBindAliPay).setOnClickListener {
            authAlipay()
        }

        findViewById<TagLayout>(ViewIds.tagBindWX).setOnClickListener {
            authWechat()
        }
    }


    private val notification by lazy {
        ITUINotification { _, _, param ->
            if (param != null && param.isNotEmpty()) {
                // The value is converted with toString; a missing or empty bobData is ignored.
                val bob = param.get("bobData")?.toString()
                if (!bob.isNullOrEmpty()) {
                    showProgress()
                    viewModel.bindWechat(bob)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further TUICore callbacks from reaching this finished activity and its view model.
        TUICore.unRegisterEvent(notification)
    }

    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }

}
