/*
 * Success callback that copies the response's data field into friendInfoLV, the same field
 * FriendInfoFail resets to null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserInfo

internal class FriendInfoSuccess(
    private val viewModel: UserViewModel
): (BaseResult<UserInfo>) -> Unit {

    override fun invoke(it: BaseResult<UserInfo>) {
        viewModel.friendInfoLV.value = it.data
    }
}
