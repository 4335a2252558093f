/*
 * Posts true to exitBuinessGroupLV when the exit call succeeds; the response body is not read.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ExitBuinessGroupSuccess(private val viewModel : BuinessGroupViewModel
) : (BaseResult<Any>) -> Unit{
    override fun invoke(result: BaseResult<Any>) {
        viewModel.exitBuinessGroupLV.value = true
    }
}
