/*
 * Sets up a RetrofitDSL call that changes the password given the current one. invoke sends
 * oldPassword and password to updatePasswordByOldPassword and registers callbacks reporting
 * through modifyLoginPwdLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ModifyPasswordByOldPasswordRequest(
    private val oldPwd: String,
    private val password: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            // Unlike the two reset flows, no rePassword copy is sent here; the map holds only the
            // two keys below.
            api = Net.create(ImMallApi::class.java)
                .updatePasswordByOldPassword(
                    mapOf(
                        "oldPassword" to oldPwd,
                        "password" to password
                    )
                )

            onSuccess(ModifyPasswordByOldPasswordSuccess(viewModel))
            onFail(ModifyPasswordByOldPasswordFailure(viewModel))
        }
    }
}
