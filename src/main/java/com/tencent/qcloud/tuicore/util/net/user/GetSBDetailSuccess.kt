/*
 * Posts it.data, the UserMerchantDeposit returned by a successful getSBDetail call, to sbDetailLV,
 * overwriting any earlier value.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserMerchantDeposit

internal class GetSBDetailSuccess(private val viewModel: UserViewModel) :
    Function1<BaseResult<UserMerchantDeposit>, Unit>{
    override fun invoke(it: BaseResult<UserMerchantDeposit>) {
        viewModel.sbDetailLV.value = it.data
    }
}
