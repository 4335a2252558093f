/*
 * On success, posts true, the page number given at construction and the page result to
 * getSysHelpLV, in the same shape as the failure value.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.SysHelp

internal class SysHelpSuccess(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : (PageDataResult<SysHelp>) -> Unit {
    override fun invoke(result: PageDataResult<SysHelp>) {
        viewModel.getSysHelpLV.value = Triple(true, pageNum, result)
    }

}
