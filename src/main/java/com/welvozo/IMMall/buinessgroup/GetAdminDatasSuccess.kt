/*
 * Publishes only the rows of the paged result to groupAdminsLV; the rest of the PageDataResult is
 * discarded.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.BuinessGroupMember

internal class GetAdminDatasSuccess(private val viewModel: BuinessGroupViewModel
) : (PageDataResult<BuinessGroupMember>) -> Unit{
    override fun invoke(result: PageDataResult<BuinessGroupMember>) {
        viewModel.groupAdminsLV.value = result.rows
    }
}
