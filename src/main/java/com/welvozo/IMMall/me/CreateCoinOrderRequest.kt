package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class CreateCoinOrderRequest(
    private val pkgId: Long,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .createCoinOrder(
                    mapOf(
                        "coinPackageId" to pkgId
                    )
                )
        )
        retrofit.onSuccess(CreateCoinOrderSuccess(viewModel))
        retrofit.onFail(CreateCoinOrderFailure(viewModel))
    }
}
