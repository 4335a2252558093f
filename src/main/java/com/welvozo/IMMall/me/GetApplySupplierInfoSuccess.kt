/*
 * Success callback that publishes Pair(true, data) to applySupplierInfoLV. Because data may be
 * null, observers read the Boolean, not the info, to tell success from failure.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ApplySupplierInfo

internal class GetApplySupplierInfoSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<ApplySupplierInfo?>, Unit> {
    override fun invoke(it: BaseResult<ApplySupplierInfo?>) {
        viewModel.applySupplierInfoLV.value = Pair<Boolean, ApplySupplierInfo?>(true, it.data)
    }
}
