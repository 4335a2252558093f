/*
 * Sends an order request with a payment type and an amount. It registers callbacks that put the
 * returned PayInfo, or null on failure, into createSBOrderLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class CreateSBOrderRequest(
  private val paymentType: Int,
  private val rechargeMoney: String,
  private val viewModel: UserViewModel,
) : (RetrofitDSL<BaseResult<PayInfo>>) -> Unit {

  override fun invoke(retrofit: RetrofitDSL<BaseResult<PayInfo>>) {
    // paymentType stays an Int and rechargeMoney stays a String in the map, so the request body
    // mixes value types.
    retrofit.api = Net.create(UserApi::class.java).createSBOrder(
      mapOf(
        "paymentType" to paymentType,
        "rechargeMoney" to rechargeMoney
      )
    )
    retrofit.onSuccess(CreateSBOrderSuccess(viewModel))
    retrofit.onFail(CreateSBOrderFailure(viewModel))
  }

}
