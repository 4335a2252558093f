/*
 * Success callback that passes the result's data straight to addressListLV. A null list is
 * published as null, so observers cannot tell it apart from a failure.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.Address

internal class GetAddressListSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<List<Address>?>, Unit> {
    override fun invoke(it: BaseResult<List<Address>?>) {
        viewModel.addressListLV.value = it.data
    }
}
