package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

/**
 * sbWithdraw 成功回调，将 sbWithdrawLV 置为 true
 * @param viewModel 用户ViewModel实例
 */
internal class SbWithdrawSuccess(
    private val viewModel: UserViewModel
) : (BaseResult<Any>) -> Unit by {
        /**
         * The response body is not read, so any success sets sbWithdrawLV true.
         */
        it:BaseResult<Any>,
    ->
    viewModel.sbWithdrawLV.value = true
}
