/*
 * On a failed customer delete, this posts false to deleteUserShopCustomerLV and drops the message
 * and code.
 */
package com.welvozo.IMMall.store

//删除客户
class DeleteUserShopCustomerFail(private val viewModel: StoreViewModel) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteUserShopCustomerLV.value = false
    }
}
