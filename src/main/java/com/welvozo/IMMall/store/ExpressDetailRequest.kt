/*
 * Configures a request for one order's express detail by orderId. The success handler writes the
 * result into the view model, and the fail handler clears expressDetailLV to null.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ExpressDetail
import com.welvozo.IMMall.utils.ImMallApi

class ExpressDetailRequest(
    private val orderId : Long,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<BaseResult<ExpressDetail>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<ExpressDetail>>) {
        retrofit.api = Net.create(ImMallApi::class.java).getOrderExpressDetail(orderId)
        retrofit.onSuccess(ExpressDetailSuccess(viewModel))
        retrofit.onFail(ExpressDetailFailHandler(viewModel))
    }

}
