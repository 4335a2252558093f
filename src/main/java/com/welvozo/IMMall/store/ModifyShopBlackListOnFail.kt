/*
 * Failure callback for a blacklist toggle: posts (false, customer) to modifyShopBlackListLV, so
 * the observer knows which customer's change failed.
 */
package com.welvozo.IMMall.store

import com.welvozo.IMMall.bean.ShopCustomer

internal class ModifyShopBlackListOnFail constructor(
    private val viewModel: StoreViewModel,
    private val customer: ShopCustomer
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyShopBlackListLV.value = Pair(false, customer)
    }
}
