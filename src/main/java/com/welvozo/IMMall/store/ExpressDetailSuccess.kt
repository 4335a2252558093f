/*
 * On a successful logistics detail request, this posts only result.data to expressDetailLV and
 * discards the rest of the BaseResult wrapper.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ExpressDetail

//物流详情,成功回调
class ExpressDetailSuccess(private val viewModel: StoreViewModel) : Function1<BaseResult<ExpressDetail>, Unit> {
    override fun invoke(result: BaseResult<ExpressDetail>) {
        viewModel.expressDetailLV.value = result.data
    }
}
