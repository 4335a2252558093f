/*
 * Configures the points-withdrawal request as a function applied to a RetrofitDSL. It builds the
 * request body and registers the callbacks that report the result to withdrawLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class WithdrawIntegralRequest : (RetrofitDSL<BaseResult<Any>>) -> Unit {

    private val payPassword:String
    private val pointsAmount:String
    private val withdrawWay:Int
    private val viewModel:MeViewModel

    constructor(payPassword:String,pointsAmount:String, withdrawWay:Int,viewModel: MeViewModel) : super() {
        this.payPassword = payPassword
        this.pointsAmount = pointsAmount
        this.withdrawWay = withdrawWay
        this.viewModel = viewModel
    }


    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {


        // The body mixes types: payPassword and pointsAmount are sent as strings and withdrawWay
        // as an Int, exactly as they were passed to the constructor.
        retrofit.setApi(Net.create(ImMallApi::class.java).addPointsWithdrawCash(

            mapOf(Pair("payPassword",payPassword),
                Pair("pointsAmount",pointsAmount),Pair("withdrawWay",withdrawWay))))

        retrofit.onSuccess(WithdrawIntegralSuccess(viewModel))

        retrofit.onFail(WithdrawIntegralFail(viewModel))
    }


}
