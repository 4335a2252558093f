/*
 * Sets up a RetrofitDSL call that fetches one address by its id through
 * ImMallApi.getAddressInfoById. A result goes to GetAddressSuccess and an error goes to
 * GetAddressFail, and both write getAddressLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.utils.ImMallApi

internal class GetAddressRequest internal constructor(
    private val addressId: Long,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Address>>, Unit> {
    override fun invoke(it: RetrofitDSL<BaseResult<Address>>) {
        it.api = Net.create(ImMallApi::class.java).getAddressInfoById(addressId)
        // Both callbacks write the same view model field, so whichever request completes last sets
        // getAddressLV.
        it.onSuccess(GetAddressSuccess(viewModel))
        it.onFail(GetAddressFail(viewModel))
    }
}
