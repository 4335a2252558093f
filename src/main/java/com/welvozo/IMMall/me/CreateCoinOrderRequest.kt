package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class CreateCoinOrderRequest(
    private val pkgId: Long,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(p1: RetrofitDSL<BaseResult<Any>>) {
        p1.setApi(
            Net.create(ImMallApi::class.java)
                .createCoinOrder(
                    mapOf(
                        "coinPackageId" to pkgId
                    )
                )
        )
        p1.onSuccess(CreateCoinOrderSuccess(viewModel))
        p1.onFail(CreateCoinOrderFailure(viewModel))
    }
}
