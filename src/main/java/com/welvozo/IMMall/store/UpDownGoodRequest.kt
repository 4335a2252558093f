/*
 * Configures a DSL request that toggles a shop good's shelf status and reports the outcome to the
 * view model through success and failure callbacks.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.utils.ImMallApi

internal class UpDownGoodRequest(private val item: ShopGood, private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // Sends the negation of isShelf, so a shelved good is requested off the shelf and vice
        // versa.
        val api = Net.create(ImMallApi::class.java).changeShopGoodsShelfStatus(
            mapOf("id" to item.id, "isShelf" to !item.isShelf)
        )
        retrofit.setApi(api)
        retrofit.onSuccess(UpDownGoodSuccess(viewModel, item))
        retrofit.onFail(UpDownGoodFail(viewModel, item))
    }
}
