/*
 * On success, posts true, the requested page number and the page result to pointsDetailsLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.PointRecord

internal class PointsDetailsSuccess(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : (PageDataResult<PointRecord>) -> Unit {
    override fun invoke(result: PageDataResult<PointRecord>) {
        // pageNum comes from the request, not from the result, so it names the page that was asked
        // for.
        viewModel.pointsDetailsLV.value = Triple(true, pageNum, result)
    }

}
