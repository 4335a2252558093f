/*
 * Failure callback for a remark update: posts false to modifyShopCustomerRemarkLV and ignores msg
 * and code.
 */
package com.welvozo.IMMall.store

internal class ModifyShopCustomerRemarkOnFail constructor(private val viewModel: StoreViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyShopCustomerRemarkLV.value = false
    }
}
