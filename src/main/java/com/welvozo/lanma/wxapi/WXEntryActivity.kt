package com.welvozo.lanma.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuicore.TUICore

/**
 * The screen WeChat starts with its answer (the app's package + ".wxapi.WXEntryActivity"). An
 * accepted login authorisation (SendAuth) hands its code on as the "wechatAuth"/"wechatAuthSuccess"
 * event under "bobData", which WalletActivity binds; anything else is dropped. It shows nothing and
 * closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            TUICore.notifyEvent("wechatAuth", "wechatAuthSuccess", mapOf("bobData" to resp.code))
        }
    }
}
