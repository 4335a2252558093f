/*
 * Handles a successful admin change by writing isAdd into the member's isAdmin flag before setting
 * modifyAdminListLV to true, so observers already see the updated member.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupMember

internal class ModifyAdminOnSuccess(
    private val member: BuinessGroupMember,
    private val isAdd: Boolean,
    private val viewModel: BuinessGroupViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        member.isAdmin = isAdd
        viewModel.modifyAdminListLV.value = true
    }
}
