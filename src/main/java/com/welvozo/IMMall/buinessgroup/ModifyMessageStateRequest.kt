/*
 * Builds the request that sets whether one group's messages are received. It sends the group id
 * and the new flag, then attaches success and failure callbacks that report the outcome through
 * the view model's modifyMessageStateLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.utils.ImMallApi

class ModifyMessageStateRequest(
    private val selfBuinessGroup:BuinessGroupBean,
    private val isCheck:Boolean,
    private val viewModel:BuinessGroupViewModel
): (RetrofitDSL<BaseResult<Any>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.apply {
            setApi(
                Net.create(ImMallApi::class.java).updateReceiveMessage(mapOf(
                            "id" to selfBuinessGroup.id,
                            "isReceiveMessage" to isCheck))
            )
            // Only the success path writes isCheck into the bean, so on failure the posted pair
            // still carries the old flag.
            onSuccess(ModifyMessageStateSuccess(selfBuinessGroup,isCheck,viewModel))
            onFail(ModifyMessageStateFail(viewModel,selfBuinessGroup))
        }
    }
}
