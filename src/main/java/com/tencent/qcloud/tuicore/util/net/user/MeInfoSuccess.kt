/*
 * Success callback that stores the response's UserBean data in meInfoLV, the field MeInfoFail
 * resets to null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserBean

internal class MeInfoSuccess(
    private val viewModel: UserViewModel
): (BaseResult<UserBean>) -> Unit {
    override fun invoke(it: BaseResult<UserBean>) {
        viewModel.meInfoLV.value = it.data
    }
}
