/*
 * After a successful change, replaces the saved user's pay password with a mask and saves it, then
 * posts true to setPayPasswordLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.UserManager

internal class SetPayPwdBySmsCodeSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        val userBean = UserManager.getLocalUser()
        // With no saved user, nothing is stored but the flag is still posted.
        userBean?.let { bean ->
            bean.payPassword = "***"
            UserManager.saveUserInfo(bean)
        }
        viewModel.setPayPasswordLV.value = true
    }
}
