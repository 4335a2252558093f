/*
 * Failure callback that posts (false, item) to deleteGoodLV, so observers receive the ShopGood
 * whose deletion failed.
 */
package com.welvozo.IMMall.store

import com.welvozo.IMMall.bean.ShopGood

internal class DeleteGoodFailBlock(
    private val viewModel: StoreViewModel,
    private val item: ShopGood
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteGoodLV.value = Pair(false, item)
    }
}
