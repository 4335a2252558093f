/*
 * Success callback for the receive-message toggle; the response body is not read.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupBean

class ModifyMessageStateSuccess(
    private val selfBuinessGroup:BuinessGroupBean,
    private val isCheck:Boolean,
    private val viewModel:BuinessGroupViewModel
):(BaseResult<Any>)->Unit
{
    override fun invoke(it: BaseResult<Any>) {
        // The bean is updated before posting, so observers of the pair read the new flag from it.
        selfBuinessGroup.isReceiveMessage=isCheck
        viewModel.modifyMessageStateLV.value=Pair(true,selfBuinessGroup)
    }
}
