/*
 * On success sets payPassword on the stored local user to "***" and saves it, then posts true to
 * setPayPasswordLV. The result payload is unused.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.UserManager

internal class SetPayPwdBySecurityOnSuccess(
    private val viewModel: MeViewModel
) : Function1<BaseResult<Any>, Unit> {

    override fun invoke(it: BaseResult<Any>) {
        // This is skipped when there is no local user, but the flag is still set to true.
        UserManager.getLocalUser()?.let { userInfo ->
            userInfo.payPassword = "***"
            UserManager.saveUserInfo(userInfo)
        }
        viewModel.setPayPasswordLV.value = true
    }

}
