/*
 * Success callback that stores the response's VipInfoItem data in userGroupSource, the field
 * UserGroupAddSourceFail resets to null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.VipInfoItem

internal class UserGroupAddSourceSuccess(
    private val viewModel: UserViewModel
): (BaseResult<VipInfoItem>) -> Unit {

    override fun invoke(it: BaseResult<VipInfoItem>) {
        viewModel.userGroupSource.value = it.data
    }
}
