/*
 * Failure callback for a blacklist page request: posts (false, pageNum, null) to
 * getShopBlcakListLV and ignores msg and code.
 */
package com.welvozo.IMMall.store

internal class GetShopBlackListOnFail constructor(private val viewModel: StoreViewModel, private val pageNum: Int) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getShopBlcakListLV.value = Triple(false, pageNum, null)
    }
}
