/*
 * Success callback for the old-password change; posts true to modifyLoginPwdLV, ignoring the
 * result.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class ModifyPasswordByOldPasswordSuccess(
    private val viewModel: MeViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.modifyLoginPwdLV.value = true
    }
}
