/*
 * When a create call succeeds, posts true with no message to createLV; the response body is not
 * read.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CreateBuinessGroupSuccess(private val viewModel: BuinessGroupViewModel
) : (BaseResult<Any>) -> Unit{
    override fun invoke(result: BaseResult<Any>) {
        viewModel.createLV.value = Pair(true,null)
    }
}
