/*
 * Posts true paired with the checked password to validatePayPasswordLV once the server accepts it;
 * the result body is not read.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ValidatePayPasswordSuccess(
    private val viewModel: MeViewModel,
    private val password: String
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.validatePayPasswordLV.value = Pair(true, password)
    }
}
