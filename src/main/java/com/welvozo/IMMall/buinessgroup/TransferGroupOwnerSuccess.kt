/*
 * Success callback for the ownership transfer; posts true to transferGroupLV without reading the
 * response body.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

class TransferGroupOwnerSuccess(
    private val viewModel:BuinessGroupViewModel
):(BaseResult<Any>)->Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.transferGroupLV.value=true
    }

}
