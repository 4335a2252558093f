/*
 * Builds the create-group call and reports its outcome through createLV using the paired handlers
 * below. Name, introduction text and public flag go to createUserCircle as one map.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class CreateBuinessGroupRequest(private val name: String, private val content: String,
                                         private val isOpen : Boolean,
                                         private val viewModel: BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The map keys are the field names the request sends: content goes under introduce and
        // isOpen goes under isPublic.
        retrofit.setApi(Net.create(ImMallApi::class.java).createUserCircle(mapOf(
            "name" to name,
            "introduce" to content,
            "isPublic" to isOpen
        )))
        retrofit.onSuccess(CreateBuinessGroupSuccess(viewModel))
        retrofit.onFail(CreateBuinessGroupFailure(viewModel))
    }
}
