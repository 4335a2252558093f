/*
 * Success callback that publishes Triple(true, pageNum, result) to integralHistoryLV. It tags the
 * response with the page number given at construction, so page 1 gives Triple(true, 1, it).
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.IntegralRecord

internal class GetIntegralHistorySuccess internal constructor(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : Function1<PageDataResult<IntegralRecord>, Unit> {
    override fun invoke(it: PageDataResult<IntegralRecord>) {
        viewModel.integralHistoryLV.value = Triple(true, pageNum, it)
    }
}
