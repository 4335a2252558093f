/*
 * Requests the area tree for the given level and routes the outcome to cityDataLV: success
 * publishes (true, data) and failure publishes (false, null).
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.IMMall.utils.ImMallApi

class CityDataRequest(private val level: Int, private val viewModel: BuinessGroupViewModel): Function1<RetrofitDSL<BaseResult<List<NewArea>>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<NewArea>>>) {
        // level is passed straight through to listAreaTree without any check.
        retrofit.setApi(Net.create(ImMallApi::class.java).listAreaTree(level))
        retrofit.onSuccess(CityDataSuccess(viewModel))
        retrofit.onFail(CityDataFailure(viewModel))
    }
}
