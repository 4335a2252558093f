/*
 * Success callback for saving followed cities; posts true to saveAttentionCityLV without reading
 * the response body.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

class SaveAttentionCitySuccess(
    private val viewModel:BuinessGroupViewModel
):(BaseResult<Any>)->Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.saveAttentionCityLV.value=true
    }
}
