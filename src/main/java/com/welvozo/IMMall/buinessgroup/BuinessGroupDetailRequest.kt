/*
 * Sets up the detail fetch for one circle: the invoked DSL receives the getCircleDetail call for
 * circleId, then a success handler and a failure handler that both write buinessGroupDetailLV on
 * the given view model.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupDetail
import com.welvozo.IMMall.utils.ImMallApi

class BuinessGroupDetailRequest(private val circleId: String, private val viewModel: BuinessGroupViewModel) : Function1<RetrofitDSL<BaseResult<BuinessGroupDetail>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<BuinessGroupDetail>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).getCircleDetail(circleId))
        retrofit.onSuccess (BuinessGroupDetailSuccess(viewModel))
        retrofit.onFail (BuinessGroupDetailFailure(viewModel))
    }
}
