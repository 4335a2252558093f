/*
 * Sets up the agreeFreezeSB call with id and userId as its body. It wires success and failure
 * callbacks that both write agreeFreezeSBLV on the shared view model.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class AgreeFreezeSBRequest(
  private val id: String,
  private val userId: String,
  private val viewModel: UserViewModel,
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
  override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
    retrofit.api = Net.create(UserApi::class.java)
      .agreeFreezeSB(
        mapOf("id" to id, "userId" to userId)
      )
    // The success callback posts true and the failure callback posts false.
    retrofit.onSuccess(AgreeFreezeSBSuccess(viewModel))
    retrofit.onFail(AgreeFreezeSBFailure(viewModel))
  }
}
