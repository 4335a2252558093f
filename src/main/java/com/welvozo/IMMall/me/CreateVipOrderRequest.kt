package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class CreateVipOrderRequest(
    private val payPassword: String,
    private val vipConfigId: Long,
    private val targetUserId: String?,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val map = mutableMapOf<String, Any?>()
        map.put("payPassword", payPassword)
        map.put("vipConfigId", vipConfigId)
        if (!targetUserId.isNullOrEmpty()) {
            map.put("targetUserId", targetUserId)
        }
        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .createVipOrder(map)
        )
        retrofit.onSuccess(CreateVipOrderSuccess(viewModel))
        retrofit.onFail(CreateVipOrderFailure(viewModel))
    }


}
