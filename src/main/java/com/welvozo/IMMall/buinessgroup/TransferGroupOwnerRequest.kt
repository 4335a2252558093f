/*
 * Builds the request that hands a group to another user and attaches callbacks that post true or
 * false to transferGroupLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class TransferGroupOwnerRequest(
    private val userId:String,
    private val circleId:String,
    private val viewModel:BuinessGroupViewModel
):(RetrofitDSL<BaseResult<Any>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.apply {
            setApi(Net.create(ImMallApi::class.java)
                .transferCircle(mapOf(
                    "friendId" to userId,
                    "id" to circleId
                ))
            )
            onSuccess(TransferGroupOwnerSuccess(viewModel))
            onFail(TransferGroupOwnerFail(viewModel))
        }
    }
}
