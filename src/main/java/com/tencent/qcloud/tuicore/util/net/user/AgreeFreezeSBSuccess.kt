/*
 * Success callback for the agree request, which posts true to agreeFreezeSBLV whatever the
 * response body holds.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class AgreeFreezeSBSuccess(
  private val viewModel: UserViewModel,
) : (BaseResult<Any>) -> Unit {
  override fun invoke(it: BaseResult<Any>) {
    viewModel.agreeFreezeSBLV.value = true
  }
}
