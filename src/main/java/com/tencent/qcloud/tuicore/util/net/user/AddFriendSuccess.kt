/*
 * On success, posts true paired with the response's addFriendVerify value to addFriendLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserInfo

internal class AddFriendSuccess(private val viewModel: UserViewModel)
  :  (BaseResult<UserInfo>) -> Unit{
  override fun invoke(it: BaseResult<UserInfo>) {
    viewModel.addFriendLV.value = Pair(true,it.data.addFriendVerify)
  }
}
