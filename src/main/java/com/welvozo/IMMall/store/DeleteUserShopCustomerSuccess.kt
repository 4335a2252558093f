/*
 * On a successful customer delete, this posts true to deleteUserShopCustomerLV and does not read
 * the Boolean in the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

//删除客户
class DeleteUserShopCustomerSuccess(private val viewModel: StoreViewModel) : Function1<BaseResult<Boolean>, Unit> {
    override fun invoke(result: BaseResult<Boolean>) {
        viewModel.deleteUserShopCustomerLV.value = true
    }
}
