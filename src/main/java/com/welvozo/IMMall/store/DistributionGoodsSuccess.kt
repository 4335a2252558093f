/*
 * When the goods query succeeds, this posts Triple(true, pageNum, result) to storeGoodsLV and
 * passes the whole PageDataResult to the observer unchanged.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.Good

//分销商城,查询分销商城商品列表,成功回调
class DistributionGoodsSuccess(private val viewModel: StoreViewModel, private val pageNum: Int) :
    Function1<PageDataResult<Good>, Unit> {
    override fun invoke(result: PageDataResult<Good>) {
        viewModel.storeGoodsLV.value = Triple(true, pageNum, result)
    }
}
