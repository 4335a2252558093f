/*
 * Failure callback that publishes Pair(false, null) to applySupplierInfoLV. The false first
 * element is what separates a failed request from a successful one that returned no info.
 */
package com.welvozo.IMMall.me

import com.welvozo.IMMall.bean.ApplySupplierInfo

internal class GetApplySupplierInfoFail internal constructor(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.applySupplierInfoLV.value = Pair<Boolean, ApplySupplierInfo?>(false, null)
    }
}
