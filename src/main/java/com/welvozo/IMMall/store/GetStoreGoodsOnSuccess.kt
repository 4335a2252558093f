/*
 * Success callback for a goods search page: posts (true, pageNum, result) to storeGoodsLV, so the
 * data stays tagged with its page.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.Good

internal class GetStoreGoodsOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val pageNum: Int
) : Function1<PageDataResult<Good>, Unit> {
    override fun invoke(it: PageDataResult<Good>) {
        viewModel.storeGoodsLV.value = Triple(true, pageNum, it)
    }
}
