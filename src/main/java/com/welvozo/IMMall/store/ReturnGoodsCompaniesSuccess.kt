/*
 * Publishes the company list to renderOrderReturnGoodsLV. An empty list stays empty, while a
 * missing data field arrives as null, just like a failure.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ExpressCompany

class ReturnGoodsCompaniesSuccess(
    private val viewModel: StoreViewModel
):(BaseResult<List<ExpressCompany>>)->Unit{
    override fun invoke(result: BaseResult<List<ExpressCompany>>) {
        viewModel.renderOrderReturnGoodsLV.value = result.data
    }

}
