/*
 * Builds the request that changes the pay password by the old one. The old password, the new
 * password and its repeat go in one map to updatePayPasswordByOldPassword, with callbacks that
 * update setPayPasswordLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetPayPasswordByOldRequest(
    private val oldPwd: String,
    private val newPwd: String,
    private val payPasswordAgain: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        val map = mutableMapOf<String, String>()
        map["oldPayPassword"] = oldPwd
        map["payPassword"] = newPwd
        // newPwd and payPasswordAgain are sent as given; nothing here compares them.
        map["payPasswordAgain"] = payPasswordAgain
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).updatePayPasswordByOldPassword(map))
        retrofitDSL.onSuccess(SetPayPasswordByOldOnSuccess(viewModel))
        retrofitDSL.onFail(SetPayPasswordByOldOnFail(viewModel))
    }

}
