/*
 * Reports a failed blacklist change as a Triple of false, the attempted direction isAdd and the
 * member, whose isBlack flag stays as it was.
 */
package com.welvozo.IMMall.buinessgroup

import com.welvozo.IMMall.bean.BuinessGroupMember

internal class ModifyBlackListOnFail(
    private val viewModel: BuinessGroupViewModel,
    private val isAdd: Boolean,
    private val member: BuinessGroupMember
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyBlackListLV.value = Triple(false, isAdd, member)
    }
}
