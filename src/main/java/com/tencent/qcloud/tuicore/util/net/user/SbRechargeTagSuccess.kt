/*
 * Success callback that stores the response data as text; if data is null, Kotlin's toString gives
 * the string "null" rather than a null value.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class SbRechargeTagSuccess(
    private val viewModel: UserViewModel
): (BaseResult<Any>) -> Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.sbRechargeTagLV.value = it.data.toString()
    }
}
