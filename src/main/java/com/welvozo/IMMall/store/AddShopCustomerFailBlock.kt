/*
 * Failure callback that posts false to addShopCustomerLV, ignoring the message and code.
 */
package com.welvozo.IMMall.store

internal class AddShopCustomerFailBlock(
    private val viewModel: StoreViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.addShopCustomerLV.value = false
    }
}
