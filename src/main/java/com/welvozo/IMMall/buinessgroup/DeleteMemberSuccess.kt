/*
 * Posts true with the captured member to deleteMemberLV. The response is not read; only the member
 * passed in at construction is reported.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupMember

internal class DeleteMemberSuccess(private val viewModel : BuinessGroupViewModel,private val member : BuinessGroupMember
) : (BaseResult<Any>) -> Unit{
    override fun invoke(it: BaseResult<Any>) {
        viewModel.deleteMemberLV.value = Pair(true,member)
    }
}
