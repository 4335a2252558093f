/*
 * Starts payment for an order through one of two SDK paths, chosen by whether PayInfo carries an
 * orderStr. On a matching result it reports success through TUICore's event bus with the order
 * number.
 */
package com.tencent.qcloud.tuicore.util

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.PayInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object PayUtil {

    fun payOrder(payInfo: PayInfo, activity: Activity, orderNo: String) {
        if (payInfo.orderStr.isNullOrEmpty()) {
            // With a null or empty orderStr, the prepaid fields go into a PayReq sent through an
            // API object created for payInfo.appId, and the order number rides along in extData.
            val req = PayReq()
            req.appId = payInfo.appId
            req.partnerId = payInfo.partnerId
            req.prepayId = payInfo.prepayId
            req.packageValue = payInfo.pack
            req.nonceStr = payInfo.nonceStr
            req.timeStamp = payInfo.timeStamp
            req.extData = orderNo
            req.sign = payInfo.sign
            WXAPIFactory.createWXAPI(activity, payInfo.appId).sendReq(req)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                // the Alipay request runs on the IO dispatcher
                val awa = GlobalScope.async(Dispatchers.IO) {
                    // payV2 blocks until it returns, while await suspends the Main coroutine, so
                    // the result map is read back on Main.
                    PayTask(activity).payV2(payInfo.orderStr, true)
                }
                val payResult = awa.await()
                val resultStatus = payResult["resultStatus"]
                // Only a "9000" status sends the orderPaySuccess event; any other status sends
                // nothing.
                if (resultStatus == "9000") {

                    TUICore.notifyEvent(
                        "orderPay", "orderPaySuccess", mapOf("orderNo" to orderNo)
                    )
                } else if (resultStatus == "6001") {

                }
            }
        }
    }
}
