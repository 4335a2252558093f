/*
 * On failure, posts null to createSBOrderLV in place of an order's PayInfo.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class CreateSBOrderFailure(
  val viewModel: UserViewModel,
) : (String, Int) -> Unit {
  override fun invoke(msg: String, code: Int) {
    viewModel.createSBOrderLV.value = null
  }

}
