/*
 * On failure of a page load, publishes Triple(false, pageNum, null) to getMyGoodsLV, ignoring msg
 * and code.
 */
package com.welvozo.IMMall.store

class MyStoreGoodListFailHandler(
    private val viewModel : StoreViewModel,
    private val pageNum : Int
): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getMyGoodsLV.value = Triple(false, pageNum, null)
    }

}
