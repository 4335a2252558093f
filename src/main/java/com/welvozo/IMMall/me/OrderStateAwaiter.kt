/*
 * Polls the coin order status for orderNo about once a second until the pay status is 2 or 3 or
 * about 15 seconds have passed. Each request is a synchronous execute() inside the suspending
 * loop.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.util.net.NetCode
import com.welvozo.IMMall.bean.OrderState
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.delay
import java.io.IOException

suspend fun awaitOrderState(netApi: ImMallApi, orderNo: String): OrderState? {
    // The timeout is measured from here and checked only before each request, so a slow final
    // request can run past 15 seconds.
    val startTime = System.currentTimeMillis()
    var successData: OrderState? = null

    while (successData == null) {
        // 检查是否超时 15秒
        if ((System.currentTimeMillis() - startTime) > 15000) break

        // 同步执行请求
        val response = try { netApi.getCoinOrderStatus(orderNo).execute() } catch (e: IOException) { null }

        // Network failures, failed HTTP responses, non-200 codes and other statuses are retried
        // after the delay.
        if (response != null && response.isSuccessful) {
            val body = response.body()
            if (body?.code == NetCode.ERROR_CODE_OK) {
                val state = body.data
                // 支付状态为 2 或 3 时结束轮询
                if (state?.payStatus == 2 || state?.payStatus == 3) {
                    successData = state
                    break
                }
            }
        }

        // 查询间隔
        delay(1000L)
    }
    // Null means the time ran out, for example when the status is still 1 after 15 seconds.
    return successData
}
