/*
 * When the block request fails, posts false to addContactBlackLV and ignores the message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class AddContactBlackFailure(private val viewModel: UserViewModel) :
  (String, Int) -> Unit {
  override fun invoke(msg: String, code: Int) {
    viewModel.addContactBlackLV.value = false
  }
}
