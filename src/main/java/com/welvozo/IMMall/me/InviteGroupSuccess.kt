/*
 * Posts true to updateInviteGroupLV once the invite request succeeds; the result body is not read.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class InviteGroupSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.updateInviteGroupLV.value = true
    }
}
