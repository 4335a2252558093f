/*
 * Success callback that posts (true, item) to deleteGoodLV, handing observers the ShopGood that
 * was deleted.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ShopGood

internal class DeleteGoodSuccessBlock(
    private val viewModel: StoreViewModel,
    private val item: ShopGood
) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.deleteGoodLV.value = Pair(true, item)
    }
}
