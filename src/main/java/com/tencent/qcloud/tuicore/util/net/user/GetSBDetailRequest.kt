/*
 * Fills a RetrofitDSL with a UserApi getSBDetail call for one id. It posts the UserMerchantDeposit
 * result, or null on failure, to sbDetailLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserMerchantDeposit
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class GetSBDetailRequest(private val id: String, private val viewModel: UserViewModel) :
        Function1<RetrofitDSL<BaseResult<UserMerchantDeposit>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<UserMerchantDeposit>>) {
        retrofit.apply {
            // The id is passed directly as an argument, so no body map is built here.
            api = Net.create(UserApi::class.java).getSBDetail(id)
            onSuccess(GetSBDetailSuccess(viewModel))
            onFail(GetSBDetailFailure(viewModel))
        }
    }
}
