/*
 * Success callback for the VIP config request: it posts result.data, the list or null, to
 * vipConfigsLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.VipInfoItem

internal class GetVipConfigsSuccess(val viewModel: MeViewModel): ((BaseResult<List<VipInfoItem>>) -> Unit) {
    override fun invoke(result: BaseResult<List<VipInfoItem>>) {
        viewModel.vipConfigsLV.value = result.data
    }
}
