/*
 * Builds the add-friend request body from the constructor values. It registers callbacks that
 * report the outcome to addFriendLV on the shared UserViewModel.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class AddFriendRequest(
    private val toUserId: String,
    private val userId: String,
    private val addSource: String,
    private val addWording: String?,
    private val remark: String?,
    private val groupName:String?,
    private val viewModel: UserViewModel
) : (RetrofitDSL<BaseResult<UserInfo>>) -> Unit{

  override fun invoke(retrofit: RetrofitDSL<BaseResult<UserInfo>>) {
    // The three required fields are always sent, and the map is mutable so the optional fields can
    // be added after it.
    val map = mutableMapOf(
      "toUserId" to toUserId,
      "userId" to userId,
      "addSource" to addSource
    )
    // Optional fields are sent only when they are non-null and non-empty; for example, a remark of
    // "" leaves the remark key out entirely.
    if (!addWording.isNullOrEmpty()) {
      map["addWording"] = addWording
    }
    if (!remark.isNullOrEmpty()) {
      map["remark"] = remark
    }
    if (!groupName.isNullOrEmpty()) {
      map["groupName"] = groupName
    }
    retrofit.api = Net.create(UserApi::class.java).addFriend(map)
    retrofit.onSuccess(AddFriendSuccess(viewModel))
    retrofit.onFail(AddFriendFailure(viewModel))
  }

}
