/*
 * Sets up one group message withdrawal call. The request body is built here and handed to
 * groupMsgWithDraw, and the paired success and failure handlers report the outcome to the same
 * view model.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class GroupMsgWithDrawRequest(
    private val groupId : String,
    private val remark : String,
    private val model: CollectionViewModel
) : (RetrofitDSL<BaseResult<Boolean>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Boolean>>) = retrofit.run {
        // The remark value is sent as the only entry of msgSeqList, and reason is the same fixed
        // text on every call.
        setApi(
            Net.create(NetApi::class.java).groupMsgWithDraw(
                mapOf(
                    "groupId" to groupId,
                    "msgSeqList" to listOf(remark),
                    "reason" to "撤回"
                )
            )
        )

        onSuccess(GroupMsgWithDrawSuccess(model))
        onFail(GroupMsgWithDrawFailure(model))
    }
}
