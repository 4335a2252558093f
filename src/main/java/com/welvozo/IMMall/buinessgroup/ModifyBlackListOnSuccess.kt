/*
 * On a successful blacklist change, sets the member's isBlack to isAdd first, then publishes true
 * with isAdd and the updated member so observers can refresh that entry.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupMember

internal class ModifyBlackListOnSuccess(
    private val member: BuinessGroupMember,
    private val isAdd: Boolean,
    private val viewModel: BuinessGroupViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        member.isBlack = isAdd
        viewModel.modifyBlackListLV.value = Triple(true, isAdd, member)
    }
}
