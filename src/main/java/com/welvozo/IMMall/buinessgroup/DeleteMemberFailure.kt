/*
 * Posts false with the member the delete was tried for to deleteMemberLV, so observers can tell
 * which member failed.
 */
package com.welvozo.IMMall.buinessgroup

import com.welvozo.IMMall.bean.BuinessGroupMember

internal class DeleteMemberFailure(private val viewModel : BuinessGroupViewModel,private val member : BuinessGroupMember
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteMemberLV.value = Pair(false,member)
    }
}
