/*
 * Success callback that sets inviteLineLV to true without reading anything from the response.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class InviteUserLineSuccess(
    private val viewModel: UserViewModel
): (BaseResult<Any>) -> Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.inviteLineLV.value = true
    }
}
