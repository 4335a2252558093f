/*
 * Builds the request that saves the followed city ids and attaches callbacks that post true or
 * false to saveAttentionCityLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class SaveAttentionCityRequest(
    private val ids:List<Long>,
    private val viewModel:BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.apply {
            // toMutableList hands the API its own copy of ids; an empty list is sent as is.
            setApi(Net.create(ImMallApi::class.java).saveCircleAreas(ids.toMutableList()))
            onSuccess(SaveAttentionCitySuccess(viewModel))
            onFail(SaveAttentionCityFail(viewModel))
        }
    }
}
