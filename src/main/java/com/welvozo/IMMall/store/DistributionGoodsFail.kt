/*
 * When the goods list query fails, this posts Triple(false, pageNum, null) to storeGoodsLV so the
 * observer knows which page failed.
 */
package com.welvozo.IMMall.store

//分销商城,查询分销商城商品列表,失败回调
class DistributionGoodsFail(private val viewModel: StoreViewModel, private val pageNum: Int) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.storeGoodsLV.value = Triple(false, pageNum, null)
    }
}
