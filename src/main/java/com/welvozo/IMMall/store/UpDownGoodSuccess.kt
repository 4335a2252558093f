/*
 * On success publishes (true, item) to upDownGoodLV, using the ShopGood captured at construction
 * instead of anything in the reply.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ShopGood

class UpDownGoodSuccess(
    private val viewModel: StoreViewModel,
    private val item: ShopGood
):(BaseResult<Any>)->Unit{
    override fun invoke(result: BaseResult<Any>) {
        viewModel.upDownGoodLV.value = Pair(true, item)
    }

}
