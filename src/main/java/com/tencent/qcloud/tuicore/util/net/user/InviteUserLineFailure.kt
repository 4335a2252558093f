package com.tencent.qcloud.tuicore.util.net.user

/**
 * inviteUserLine 失败回调，将 inviteLineLV 置为 false
 * @param viewModel 用户ViewModel实例
 */
internal class InviteUserLineFailure(
    private val viewModel: UserViewModel
) : (String, Int) -> Unit by {
        /**
         * The message and code are not read, so every failure posts false.
         */
        msg:String,
        _:Int,
    ->
    viewModel.inviteLineLV.value = false
}
