/*
 * Success callback for user info: it publishes result.data to userInfoLV and also saves it through
 * UserManager.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.util.UserManager

internal class GetUserInfoSuccess(val viewModel: MeViewModel): ((BaseResult<UserBean>) -> Unit) {
    override fun invoke(result: BaseResult<UserBean>) {
        viewModel.userInfoLV.value = result.data
        // Only non-null data is saved; a null result still reaches the LiveData.
        result.data?.let { UserManager.saveUserInfo(it) }
    }
}
