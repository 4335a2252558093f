/*
 * Success callback that sets exchangeCoinLV to true whatever the result holds; it never reads the
 * result's data.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ExchangeCoinSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.exchangeCoinLV.value = true
    }
}
