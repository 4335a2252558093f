/*
 * Builds a RetrofitDSL call that submits a points withdrawal to submitPointCash. WithdrawSuccess
 * and WithdrawFail pass the outcome to applyIntegralWithdrawLV as true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class WithdrawRequest(
    private val payPassword: String,
    private val pointsAmount: String,
    private val withdrawWay: Int,
    private val viewModel: MeViewModel
): (RetrofitDSL<BaseResult<Any>>)->Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // pointsAmount is sent as the string it arrives as and withdrawWay as an Int. Neither
        // value, nor the pay password, is checked before sending.
        retrofit.setApi(
            Net.create(ImMallApi::class.java).submitPointCash(
                mapOf(
                    "payPassword" to payPassword,
                    "pointsAmount" to pointsAmount,
                    "withdrawWay" to withdrawWay,
                )
            ))
        retrofit.onSuccess(WithdrawSuccess(viewModel))
        retrofit.onFail(WithdrawFail(viewModel))
    }

}
