/*
 * Posts true to validateSecurityProblemLV when its request succeeds; the result body is not read.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ValidateSecurityProblemSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.validateSecurityProblemLV.value = true
    }
}
