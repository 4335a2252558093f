/*
 * Sets up one RetrofitDSL call that loads a single help entry by id. It then registers success and
 * failure callbacks that both report to the same getSysHelpDetailLV on the view model.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.IMMall.utils.ImMallApi

/**
 * 获取系统帮助详情
 */
internal class GetSysHelpDetailRequest(private val id: Long, private val viewModel: MeViewModel) : ((RetrofitDSL<BaseResult<SysHelp>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<SysHelp>>) {
        retrofit.setApi(
          Net.create(ImMallApi::class.java).getHelpById(id)
        )
        // The two callbacks post Pair(true, data) and Pair(false, null), so observers read the
        // Boolean to tell success from failure.
        retrofit.onSuccess(GetSysHelpDetailSuccess(viewModel))
        retrofit.onFail(GetSysHelpDetailFailure(viewModel))
    }

}
