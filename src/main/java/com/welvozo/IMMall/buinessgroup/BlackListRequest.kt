/*
 * Builds the paged blacklist query for a circle and registers handlers that report back to the
 * view model with the same pageNum.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

class BlackListRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val circleId: String,
    private val key: String?,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<PageDataResult<BuinessGroupMember>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<BuinessGroupMember>>) {
        // The map is mutable so that the name entry can be left out entirely.
        val map = mutableMapOf<String, Any?>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        map["circleId"] = circleId
        // A null or empty key adds no name entry, so key = "" sends only pageNum, pageSize and
        // circleId.
        if (!key.isNullOrEmpty()) {
            map["name"] = key
        }
        retrofit.setApi(Net.create(ImMallApi::class.java).listBlackCircleMembers(map))
        retrofit.onSuccess(BlackListSuccess(viewModel, pageNum))
        retrofit.onFail(BlackListFailure(viewModel, pageNum))
    }
}
