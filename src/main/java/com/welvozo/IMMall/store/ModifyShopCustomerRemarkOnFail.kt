package com.welvozo.IMMall.store

internal class ModifyShopCustomerRemarkOnFail constructor(private val viewModel: StoreViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(p1: String, p2: Int) {
        // Failure only sets false, and no remark-changed event is sent.
        viewModel.modifyShopCustomerRemarkLV.value = false
    }
}
