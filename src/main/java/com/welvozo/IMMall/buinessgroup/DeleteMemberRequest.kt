/*
 * Builds the delete-member call, sending the member's id to deleteCircleMember as a string. Both
 * result handlers capture the same member, so deleteMemberLV always pairs the outcome with that
 * member.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

internal class DeleteMemberRequest(private val member : BuinessGroupMember,
                                   private val viewModel : BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).deleteCircleMember(member.id.toString()))
        retrofit.onSuccess(DeleteMemberSuccess(viewModel,member))
        retrofit.onFail(DeleteMemberFailure(viewModel,member))
    }
}
