/*
 * Success callback for the help-detail request: it posts Pair(true, result.data), and data may
 * still be null inside a successful result.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.SysHelp

internal class GetSysHelpDetailSuccess(val viewModel: MeViewModel): ((BaseResult<SysHelp>) -> Unit) {
    override fun invoke(result: BaseResult<SysHelp>) {
        viewModel.getSysHelpDetailLV.value = Pair(true, result.data)
    }
}
