/*
 * Success callback that publishes the result's package list to appCoinPkgLV. A missing list
 * arrives as null, which is the same value the failure callback sets.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.AppCoinPkg

internal class GetAppCoinPkgsSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<List<AppCoinPkg>?>, Unit> {
    override fun invoke(it: BaseResult<List<AppCoinPkg>?>) {
        viewModel.appCoinPkgLV.value = it.data
    }
}
