/*
 * Success callback that writes the response's list of VipInfoItem to vipConfigsLV, which
 * VipConfigsFail sets to null on error.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.VipInfoItem

internal class VipConfigsSuccess(
    private val viewModel: UserViewModel
): (BaseResult<List<VipInfoItem>>) -> Unit {

    override fun invoke(it: BaseResult<List<VipInfoItem>>) {
        viewModel.vipConfigsLV.value = it.data
    }
}
