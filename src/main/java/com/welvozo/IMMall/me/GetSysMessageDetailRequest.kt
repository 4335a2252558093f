/*
 * Sets up a call that loads one system message by its string id. The outcome goes to
 * sysMessageDetailLV through the paired success and failure callbacks.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.IMMall.utils.ImMallApi

/**
 * 获取系统消息详情
 */
internal class GetSysMessageDetailRequest(private val id: String, private val viewModel: MeViewModel) : ((RetrofitDSL<BaseResult<SystemMessage>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<SystemMessage>>) {
        retrofit.setApi(
         Net.create(ImMallApi::class.java).getUserMessage(id)
        )
        // A successful response with null data also posts null, the same value the failure
        // callback posts, so observers see no difference.
        retrofit.onSuccess(GetSysMessageDetailSuccess(viewModel))
        retrofit.onFail(GetSysMessageDetailFailure(viewModel))
    }

}
