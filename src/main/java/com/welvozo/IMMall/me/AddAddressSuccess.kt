/*
 * Success callback that sets modifyAddressLV to true without reading the response body.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class AddAddressSuccess(private val viewModel: MeViewModel): (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.modifyAddressLV.value = true
    }

}
