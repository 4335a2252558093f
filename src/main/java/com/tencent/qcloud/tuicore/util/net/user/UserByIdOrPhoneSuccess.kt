/*
 * Success callback that puts the response's list of UserDetailBean into getUserLV, the same field
 * UserByIdOrPhoneFail sets to null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserDetailBean

internal class UserByIdOrPhoneSuccess(
    private val viewModel: UserViewModel
): (BaseResult<List<UserDetailBean>>) -> Unit {

    override fun invoke(it: BaseResult<List<UserDetailBean>>) {
        viewModel.getUserLV.value = it.data
    }
}
