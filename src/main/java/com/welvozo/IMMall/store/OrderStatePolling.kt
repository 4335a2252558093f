package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.util.net.NetCode
import com.welvozo.IMMall.bean.OrderState
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.delay
import java.io.IOException

// Polls the order status once per interval until payStatus is 2 or 3, or the timeout passes.
suspend fun pollOrderState(netApi:ImMallApi,orderNo:String): OrderState?{
    val startTime = System.currentTimeMillis()
    val timeout = 15000L
    val interval = 1000L

    var orderState: OrderState? =null

    while (true){
        // The timeout is checked only before each query, so a slow last request can finish after
        // 15 s.
        if (System.currentTimeMillis()-startTime>timeout){
            break
        }
        // execute() is synchronous and blocks the calling thread for the whole request. A network
        // failure is polled again like a non-200 reply.
        val resp = try { netApi.queryOrderStatus(orderNo).execute() } catch (e: IOException) { null }
        if (resp != null && resp.isSuccessful && resp.body()?.code == NetCode.ERROR_CODE_OK){
            val state = resp.body()?.data
            if (state?.payStatus == 2 || state?.payStatus == 3){
                orderState = state
                break
            }
        }
        delay(interval)
    }
    // This is null on timeout. Non-200 replies and other payStatus values keep polling.
    return orderState
}
