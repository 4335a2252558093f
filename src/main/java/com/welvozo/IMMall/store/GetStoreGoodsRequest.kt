/*
 * Builds the query for one page of a mall goods search and wires it into a RetrofitDSL. Each
 * filter is added only when it is set, and the map goes to searchMallGoods. The outcome reaches
 * storeGoodsLV through GetStoreGoodsOnSuccess or GetStoreGoodsOnFail, and both are given pageNum.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Good
import com.welvozo.IMMall.utils.ImMallApi

internal class GetStoreGoodsRequest constructor(
    private val pageNum: Int,
    private val pageSize: Int,
    private val name: String?,
    private val firstCategoryId: Long?,
    private val secondCategoryId: Long?,
    private val viewModel: StoreViewModel
) : Function1<RetrofitDSL<PageDataResult<Good>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<Good>>) {
        val map = mutableMapOf<String, Any?>(
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        // A null or empty name leaves the key out. For example, name = "" with firstCategoryId = 3
        // sends only pageNum, pageSize and firstCategoryId.
        if (!name.isNullOrEmpty()) {
            map["name"] = name
        }
        // Category ids are checked only for null, so an id of 0 is still sent.
        if (firstCategoryId != null) {
            map["firstCategoryId"] = firstCategoryId
        }
        if (secondCategoryId != null) {
            map["secondCategoryId"] = secondCategoryId
        }
        retrofit.run {
            setApi(
                Net.create(ImMallApi::class.java)
                    .searchMallGoods(map)
            )
            onSuccess(com.welvozo.IMMall.store.GetStoreGoodsOnSuccess(viewModel, pageNum))
            onFail(com.welvozo.IMMall.store.GetStoreGoodsOnFail(viewModel, pageNum))
        }
    }
}
