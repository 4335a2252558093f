/*
 * Posts the page number with the whole paged result to applyListLV. Observers can match each
 * result to the page that was asked for, as the failure handler does with null.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite

internal class GetApplyJoinListSuccess(private val viewModel: BuinessGroupViewModel,private val pageNum : Int
) : (PageDataResult<ApplyJoinBuinessGroupInvite>) -> Unit{
    override fun invoke(result: PageDataResult<ApplyJoinBuinessGroupInvite>) {
        viewModel.applyListLV.value = Pair(pageNum,result)
    }
}
