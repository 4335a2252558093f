/*
 * Success callback that posts true to depositFreezeSBLV and leaves the response body unused.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CreateDepositFreezeSBSuccess(
  private val viewModel: UserViewModel,
) : (BaseResult<Any>) -> Unit {
  override fun invoke(it: BaseResult<Any>) {
    viewModel.depositFreezeSBLV.value = true
  }
}
