/*
 * On success, sets cityDataLV to true with the area list from the response, mirroring the (false,
 * null) written on failure.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.NewArea

class CityDataSuccess(private val viewModel: BuinessGroupViewModel): Function1<BaseResult<List<NewArea>>, Unit> {
    override fun invoke(it: BaseResult<List<NewArea>>) {
        viewModel.cityDataLV.value = Pair(true, it.data)
    }
}
