/*
 * Builds a call that sends the group's id to the exitCircle endpoint and gives the same
 * BuinessGroupBean and view model to the success and failure handlers.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.utils.ImMallApi

internal class CancelAttentionRequest(private val groupBean: BuinessGroupBean,
                                      private val viewModel : BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The id is turned into a string first; ExitBuinessGroupRequest uses this same endpoint.
        retrofit.setApi(Net.create(ImMallApi::class.java).exitCircle(groupBean.id.toString()))
        retrofit.onSuccess(CancelAttentionSuccess(viewModel,groupBean))
        retrofit.onFail(CancelAttentionFail(viewModel,groupBean))
    }
}
