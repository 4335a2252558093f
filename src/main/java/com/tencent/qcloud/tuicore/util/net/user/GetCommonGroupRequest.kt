/*
 * Fills a RetrofitDSL with an IMNetApi getCommonGroup call for one target user. It routes the
 * returned BobGroup list, or null on failure, into commonGroupsLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.BobGroup
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi

internal class GetCommonGroupRequest(private val targetUserId: String, private val viewModel: UserViewModel) :
        Function1<RetrofitDSL<BaseResult<MutableList<BobGroup>>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<MutableList<BobGroup>>>) {
        // Only the target user is sent, and the request carries no id for the current user.
        val map = mapOf("targetUserId" to targetUserId)
        retrofit.apply {
            api = Net.create(IMNetApi::class.java).getCommonGroup(map)
            onSuccess(GetCommonGroupSuccess(viewModel))
            onFail(GetCommonGroupFailure(viewModel))
        }
    }
}
