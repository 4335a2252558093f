/*
 * On failure, posts the requested amount paired with null to createSbLV, for example Pair("10",
 * null).
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class CreateSbFailure(
  private val viewModel: UserViewModel,
  private val amount: String,
) : (String, Int) -> Unit{
  override fun invoke(msg: String, code: Int) {
    viewModel.createSbLV.value = Pair(amount,null)
  }
}
