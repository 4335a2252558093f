/*
 * On success, publishes a Triple of the requested pageNum, the name filter used and the full
 * PageDataResult to groupMembersLV, so each result can be matched to its page and search.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.BuinessGroupMember

class MembersSuccess(private val viewModel: BuinessGroupViewModel, private val pageNum: Int, private val memberName: String?): Function1<PageDataResult<BuinessGroupMember>, Unit> {
    override fun invoke(it: PageDataResult<BuinessGroupMember>) {
        viewModel.groupMembersLV.value = Triple(pageNum, memberName, it)
    }
}
