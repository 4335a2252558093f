/*
 * Success callback for the VIP meal list: it posts result.data, the list or null, to
 * vipMealListLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.VipMeal

internal class GetVipMealListSuccess(val viewModel: MeViewModel): ((BaseResult<List<VipMeal>>) -> Unit) {
    override fun invoke(result: BaseResult<List<VipMeal>>) {
        viewModel.vipMealListLV.value = result.data
    }
}
