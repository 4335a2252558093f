/*
 * Failure callback for a customer-list page: posts (false, pageNum, null) to getShopCustomerListLV
 * and drops msg and code.
 */
package com.welvozo.IMMall.store

internal class GetShopCustomerListOnFail constructor(
    private val viewModel: StoreViewModel,
    private val pageNum: Int
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getShopCustomerListLV.value = Triple(false, pageNum, null)
    }
}
