/*
 * Sets up a RetrofitDSL request that deletes a shop good by its id. It attaches callbacks that
 * post (true or false, item) to deleteGoodLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.utils.ImMallApi

internal class DeleteGoodRetrofitBlock(
    private val item: ShopGood,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).deleteShopGoods(item.id))
        // The callbacks receive the whole ShopGood, not only its id.
        retrofit.onSuccess(DeleteGoodSuccessBlock(viewModel, item))
        retrofit.onFail(DeleteGoodFailBlock(viewModel, item))
    }
}
