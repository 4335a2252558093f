/*
 * Builds a paged system-message list call from pageNum and pageSize, sent as a map. It registers
 * callbacks that publish a (success, page, result) Triple to sysMessageListLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.IMMall.utils.ImMallApi

/**
 * 获取系统消息列表
 */
internal class GetSysMessageListRequest(private val pageNum: Int, private val pageSize:Int, private val viewModel: MeViewModel) : ((RetrofitDSL<PageDataResult<SystemMessage>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<SystemMessage>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).listUserMessages(mapOf("pageNum" to pageNum, "pageSize" to pageSize))
        )
        // Both callbacks keep pageNum, so a reply for page 3 is posted as Triple(true, 3, result)
        // or Triple(false, 3, null), and the observer can place it.
        retrofit.onSuccess(GetSysMessageListSuccess(viewModel, pageNum))
        retrofit.onFail(GetSysMessageListFailure(viewModel, pageNum))
    }

}
