/*
 * After the settings update succeeds, copies the new appMsgAssistant value into the given user
 * bean when both are present, then posts true to setAddFriendLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserBean

internal class UpdateUserSettingSuccess(
    private val appMsgAssistant: Int?,
    private val userBean: UserBean?,
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        // No other setting is written back to the bean, and the bean is only changed in memory,
        // with no save here.
        if (appMsgAssistant != null && userBean != null) {
            userBean.appMsgAssistant = appMsgAssistant
        }
        viewModel.setAddFriendLV.value = true
    }
}
