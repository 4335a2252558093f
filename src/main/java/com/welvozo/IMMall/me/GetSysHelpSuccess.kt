/*
 * Success callback for one help-list page: it posts Triple(true, pageNum, result) with the whole
 * paged result rather than only its items.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.SysHelp

internal class GetSysHelpSuccess(val viewModel: MeViewModel, val pageNum: Int): ((PageDataResult<SysHelp>) -> Unit) {
    override fun invoke(result: PageDataResult<SysHelp>) {
        viewModel.getSysHelpLV.value = Triple(true, pageNum, result)
    }
}
