/*
 * On failure, posts Pair(false, 1) to addFriendLV and drops the message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class AddFriendFailure(private val viewModel: UserViewModel): (String, Int) -> Unit{
  override fun invoke(msg: String, code: Int) {
    viewModel.addFriendLV.value =  Pair(false,1)
  }
}
