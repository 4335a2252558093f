package com.tencent.qcloud.tuicore.util.net.user

/**
 * sbWithdraw 失败回调，将 sbWithdrawLV 置为 false
 * @param viewModel 用户ViewModel实例
 */
internal class SbWithdrawFailure(
    private val viewModel: UserViewModel
) : (String, Int) -> Unit by {
        /**
         * The message and code are not read, so every failure sets false.
         */
        msg:String,
        _:Int,
    ->
    viewModel.sbWithdrawLV.value = false
}
