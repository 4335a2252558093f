/*
 * Sends the amount, payment password and target id in one createSB call. Both callbacks receive
 * the amount, so createSbLV pairs either outcome with the amount that was requested.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class CreateSbRequest(
  private val amount: String,
  private val payPwd: String,
  private val targetId: String,
  private val viewModel: UserViewModel,
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
  override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
    retrofit.api =
      Net.create(UserApi::class.java).createSB(
        mapOf("amount" to amount, "payPwd" to payPwd, "targetId" to targetId)
      )
    // Success pairs the amount with the response data as text, and failure pairs it with null.
    retrofit.onSuccess(CreateSbSuccess(viewModel, amount))
    retrofit.onFail(CreateSbFailure(viewModel, amount))
  }
}
