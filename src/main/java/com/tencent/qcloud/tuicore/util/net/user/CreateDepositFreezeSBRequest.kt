/*
 * Configures the createDepositFreezeSB call and registers callbacks that post its true or false
 * outcome to depositFreezeSBLV on the shared view model.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class CreateDepositFreezeSBRequest(
  private val id: String,
  private val targetUserId: String,
  private val viewModel: UserViewModel,
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
  override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
    // The constructor's targetUserId is sent under the key targetId, next to id.
    retrofit.api = Net.create(UserApi::class.java)
      .createDepositFreezeSB(mapOf("id" to id, "targetId" to targetUserId))
    retrofit.onSuccess(CreateDepositFreezeSBSuccess(viewModel))
    retrofit.onFail(CreateDepositFreezeSBFailure(viewModel))
  }
}
