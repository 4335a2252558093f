/*
 * Sets up a request call that sends the given value to the invite-to-group endpoint under the key
 * inviteToGroup. It then attaches handlers for the outcome: success posts true and failure posts
 * false to the same updateInviteGroupLV flag.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class InviteGroupRequest(
    private val inviteToGroup: Int,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).inviteToGroup(mapOf("inviteToGroup" to inviteToGroup)))
        retrofit.onSuccess(InviteGroupSuccess(viewModel))
        retrofit.onFail(InviteGroupFailure(viewModel))
    }
}
