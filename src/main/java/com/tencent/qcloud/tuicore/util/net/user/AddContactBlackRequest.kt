/*
 * Sets up a RetrofitDSL to block a list of users. It assigns the API call and registers success
 * and failure callbacks, which both report through the shared UserViewModel.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class AddContactBlackRequest(
  private val ids: List<String>,
  private val viewModel: UserViewModel,
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
  override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
    // All ids travel in one request under the single key userFriendId.
    retrofit.api =
      Net.create(UserApi::class.java).addContactBlack(
        mapOf("userFriendId" to ids)
      )
    retrofit.onSuccess(AddContactBlackSuccess(ids, viewModel))
    retrofit.onFail(AddContactBlackFailure(viewModel))
  }
}
