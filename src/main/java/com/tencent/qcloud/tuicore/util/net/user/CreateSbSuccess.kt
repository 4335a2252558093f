/*
 * Posts Pair(amount, data.toString()) to createSbLV; for example, data 123 gives Pair(amount,
 * "123").
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CreateSbSuccess(
  val viewModel: UserViewModel,
  val amount: String,
) : (BaseResult<Any>) -> Unit{
  override fun invoke(it: BaseResult<Any>) {
    viewModel.createSbLV.value = Pair(amount,it.data.toString())
  }
}
