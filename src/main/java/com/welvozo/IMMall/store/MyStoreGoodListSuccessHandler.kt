/*
 * On success, publishes Triple(true, pageNum, result) to getMyGoodsLV, passing the whole page
 * result tagged with its page number.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.ShopGood

class MyStoreGoodListSuccessHandler(
    private val viewModel : StoreViewModel,
    private val pageNum : Int
): Function1<PageDataResult<ShopGood>, Unit> {
    override fun invoke(it: PageDataResult<ShopGood>) {
        viewModel.getMyGoodsLV.value = Triple(true, pageNum, it)
    }

}
