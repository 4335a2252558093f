/*
 * Success callback that copies the result's Address data into getAddressLV, the same field the
 * failure path resets to null.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.Address

internal class GetAddressSuccess internal constructor(private val viewModel: MeViewModel) :
    Function1<BaseResult<Address>, Unit> {
    override fun invoke(it: BaseResult<Address>) {
        viewModel.getAddressLV.value = it.data
    }
}
