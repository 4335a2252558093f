/*
 * Adds a member to a circle's blacklist or removes one, depending on isAdd, and registers handlers
 * that report the outcome through modifyBlackListLV. Both handlers receive isAdd and the member,
 * so the resulting Triple says which direction was tried and for whom.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyBlackListRequest(
    private val isAdd: Boolean,
    private val member: BuinessGroupMember,
    private val circleId: String,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val api = Net.create(ImMallApi::class.java)
        // Adding uses the account and circle; removing uses the member record's id
        retrofit.setApi(if (isAdd)
            api.addBlackList(
                mapOf(
                    "accountId" to member.accountId,
                    "circleId" to circleId
                )
            ) else api.delBlackList(member.id.toString()))
        // The success handler changes member.isBlack, so the instance the caller holds reflects
        // the new state.
        retrofit.onSuccess(ModifyBlackListOnSuccess(member, isAdd, viewModel))
        retrofit.onFail(ModifyBlackListOnFail(viewModel, isAdd, member))
    }
}
