/*
 * Success callback for the user info update. It broadcasts a TUICore event under the
 * eventLoginStateChanged / eventSubKeyUserInfoUpdated key pair, passing notifyParams as-is, and
 * then posts true to modifyUserInfoLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BaseResult

import java.util.HashMap

class ModifyUserInfoSuccess(
    private val notifyParams: HashMap<String, Any>,
    private val viewModel: MeViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(result: BaseResult<Any>) {
        TUICore.notifyEvent(
            "eventLoginStateChanged",
            "eventSubKeyUserInfoUpdated",
            notifyParams
        )
        viewModel.modifyUserInfoLV.value = true
    }
}
