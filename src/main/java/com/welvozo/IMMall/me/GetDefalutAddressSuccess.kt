/*
 * Success callback that publishes Pair(true, data) to getDefalutAddressLV. The address may be
 * null, so true with null means the call worked but carried no address.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.Address

internal class GetDefalutAddressSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<Address?>, Unit> {
    override fun invoke(it: BaseResult<Address?>) {
        viewModel.getDefalutAddressLV.value = Pair<Boolean, Address?>(true, it.data)
    }
}
