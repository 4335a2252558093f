/*
 * Builds the request that sets a pay password. The password and its repeat go in a two-entry map
 * to setPayPassword, with callbacks that post true or false to setPayPasswordLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetPayPasswordRequest(
    private val payPassword: String,
    private val payPasswordAgain: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        val map = mutableMapOf<String, String>()
        map["payPassword"] = payPassword
        // Both values are sent as given; nothing here checks that they match or are non-empty.
        map["payPasswordAgain"] = payPasswordAgain
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).setPayPassword(map))
        retrofitDSL.onSuccess(SetPayPasswordOnSuccess(viewModel))
        retrofitDSL.onFail(SetPayPasswordOnFail(viewModel))
    }

}
