/*
 * Posts true to dismissGroupLV once the disband call succeeds; the result body is not inspected.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class DismissBuinessGroupSuccess(private val viewModel : BuinessGroupViewModel
) : (BaseResult<Any>) -> Unit{
    override fun invoke(result: BaseResult<Any>) {
        viewModel.dismissGroupLV.value = true
    }
}
