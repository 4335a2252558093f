/*
 * Builds a paged help-list call from pageNum and pageSize, sent as a map, and registers callbacks
 * that report to getSysHelpLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.IMMall.utils.ImMallApi

/**
 * 获取系统帮助列表
 */
internal class GetSysHelpRequest(private val pageNum: Int, private val pageSize:Int, private val viewModel: MeViewModel) : ((RetrofitDSL<PageDataResult<SysHelp>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<SysHelp>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).findHelpList(mapOf("pageNum" to pageNum, "pageSize" to pageSize))
        )
        // pageNum is handed to both callbacks so the posted Triple names its page; for example,
        // loading page 2 yields Triple(true, 2, result) or Triple(false, 2, null).
        retrofit.onSuccess(GetSysHelpSuccess(viewModel, pageNum))
        retrofit.onFail(GetSysHelpFailure(viewModel, pageNum))
    }

}
