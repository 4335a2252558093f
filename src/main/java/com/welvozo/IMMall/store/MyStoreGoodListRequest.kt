/*
 * Builds the query map for one page of the user's shop goods and sets the listing call. It then
 * registers handlers that tag the result in getMyGoodsLV with pageNum.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.utils.ImMallApi

/**
 * my store's good list request
 */
class MyStoreGoodListRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val isShelf: Boolean?,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<PageDataResult<ShopGood>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<ShopGood>>) {
        val map = mutableMapOf<String, Any> (
            "exportExcel" to false,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        // isShelf is added only when non-null. When it is null, the map holds just exportExcel,
        // pageNum and pageSize; true or false is sent as given.
        isShelf?.run {
            map["isShelf"] = isShelf
        }

        retrofit.api = Net.create(ImMallApi::class.java).listMyShopGoods(map)
        retrofit.onSuccess(MyStoreGoodListSuccessHandler(viewModel, pageNum))
        retrofit.onFail(MyStoreGoodListFailHandler(viewModel, pageNum))
    }

}
