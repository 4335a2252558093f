/*
 * Sets up a RetrofitDSL block for a coin exchange. Its api call is ImMallApi.exchangeCoin with the
 * points count and the payment password. Its callbacks report the outcome through the view model's
 * exchangeCoinLV: true on success and false on failure.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ExchangeCoinRequest internal constructor(
    private val pointsCount: String,
    private val pwd: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(it: RetrofitDSL<BaseResult<Any>>) {
        // pointsCount is sent as the String it was given; nothing here parses it or checks its
        // range.
        it.api = Net.create(ImMallApi::class.java).exchangeCoin(
            mapOf(
                Pair(
                    "pointsCount", pointsCount
                ),
                Pair(
                    "payPassword", pwd
                )
            )
        )
        it.onSuccess(ExchangeCoinSuccess(viewModel))
        it.onFail(ExchangeCoinFail(viewModel))
    }
}
