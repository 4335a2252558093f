/*
 * Success callback for the system-message detail request: it posts result.data straight to
 * sysMessageDetailLV, with no success flag.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.SystemMessage

internal class GetSysMessageDetailSuccess(val viewModel: MeViewModel): ((BaseResult<SystemMessage>) -> Unit) {
    override fun invoke(result: BaseResult<SystemMessage>) {
        viewModel.sysMessageDetailLV.value = result.data
    }
}
