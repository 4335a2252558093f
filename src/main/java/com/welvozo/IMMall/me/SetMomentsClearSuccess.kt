package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.UserManager

internal class SetMomentsClearSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    /**
     * Runs only on a successful response. The result body is not read.
     */
    override fun invoke(result: BaseResult<Any>) {
        val userBean = UserManager.getLocalUser()
        userBean?.let { bean ->
            bean.payPassword = "***"
            UserManager.saveUserInfo(bean)
        }
        viewModel.setPayPasswordLV.value = true
    }
}
