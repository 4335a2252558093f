/*
 * On success, posts the response's PayInfo data to createSBOrderLV, while the failure path posts
 * null there instead.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo

internal class CreateSBOrderSuccess(
  val viewModel: UserViewModel,
) : (BaseResult<PayInfo>) -> Unit {
  override fun invoke(it: BaseResult<PayInfo>) {
    viewModel.createSBOrderLV.value = it.data
  }

}
