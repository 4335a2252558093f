/*
 * Builds the updateCircleAdmin call for one member, sending its id and isAdd as isAdmin, and wires
 * the success and failure handlers to modifyAdminListLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyAdminRequest(
    private val member: BuinessGroupMember,
    private val isAdd: Boolean,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).updateCircleAdmin(
                mapOf(
                    "id" to member.id,
                    "isAdmin" to isAdd
                )
            )
        )
        // The same member object goes to the success handler, which changes it in place; isAdd
        // true grants admin, false revokes it.
        retrofit.onSuccess(ModifyAdminOnSuccess(member, isAdd, viewModel))
        retrofit.onFail(ModifyAdminOnFail(viewModel))
    }
}
