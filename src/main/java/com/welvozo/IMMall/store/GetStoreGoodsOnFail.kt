/*
 * Failure callback for a goods search page: posts (false, pageNum, null) to storeGoodsLV and
 * discards msg and code.
 */
package com.welvozo.IMMall.store

internal class GetStoreGoodsOnFail constructor(
    private val viewModel: StoreViewModel,
    private val pageNum: Int
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.storeGoodsLV.value = Triple(false, pageNum, null)
    }
}
