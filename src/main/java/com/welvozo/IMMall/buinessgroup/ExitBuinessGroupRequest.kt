/*
 * Sends the given id to exitCircle and reports the outcome as a Boolean on exitBuinessGroupLV.
 * CancelAttentionRequest uses the same endpoint but converts a bean's id instead of taking a
 * string.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ExitBuinessGroupRequest(private val id: String,
                                       private val viewModel : BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).exitCircle(id))
        retrofit.onSuccess(ExitBuinessGroupSuccess(viewModel))
        retrofit.onFail(ExitBuinessGroupFailure(viewModel))
    }
}
