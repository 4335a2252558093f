package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

/**
 * refuseFreezeSB 成功回调，将 refuseFreezeSBLV 置为 true
 * @param viewModel 用户ViewModel实例
 */
internal class RefuseFreezeSBSuccess(
    private val viewModel: UserViewModel
) : (BaseResult<Any>) -> Unit by {
        /**
         * The response body is not read, so any success posts true.
         */
        it:BaseResult<Any>,
    ->
    viewModel.refuseFreezeSBLV.value = true

}
