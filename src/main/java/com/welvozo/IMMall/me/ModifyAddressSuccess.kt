/*
 * Success callback for an address update: it ignores the response body and posts true to
 * modifyAddressLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ModifyAddressSuccess(val viewModel: MeViewModel): ((BaseResult<Any>) -> Unit) {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.modifyAddressLV.value = true
    }
}
