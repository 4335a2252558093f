/*
 * Asks listOrderReturnExpressCompanies for the express companies tied to a refund id. The list
 * goes into renderOrderReturnGoodsLV on success, and null goes there on failure.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ExpressCompany
import com.welvozo.IMMall.utils.ImMallApi

class ReturnGoodsCompaniesRequest(
    private val refundId:Long,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<List<ExpressCompany>>>)->Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<ExpressCompany>>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).listOrderReturnExpressCompanies(refundId)
        )
        retrofit.onSuccess(ReturnGoodsCompaniesSuccess(viewModel))
        retrofit.onFail(ReturnGoodsCompaniesFailure(viewModel))
    }
}
