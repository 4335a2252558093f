/*
 * Failure callback for the agree request, which posts false to agreeFreezeSBLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class AgreeFreezeSBFailure(
  private val viewModel: UserViewModel,
) : (String, Int) -> Unit {
  override fun invoke(msg: String, code: Int) {
    viewModel.agreeFreezeSBLV.value = false
  }
}
