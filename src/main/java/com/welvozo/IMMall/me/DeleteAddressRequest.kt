package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.utils.ImMallApi

class DeleteAddressRequest(
    private val address: Address,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(
                ImMallApi::class.java
            ).deleteUserAddress(address.id)
        )
        retrofit.onSuccess(DeleteAddressSuccess(viewModel, address))
        retrofit.onFail(DeleteAddressFailure(viewModel, address))
    }

}
