/*
 * Builds the paged member query for a circle with an optional name filter, then registers success
 * and failure handlers that both report pageNum and memberName back through groupMembersLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

class MembersRequest(
    private val circleId: String,
    private val pageNum: Int,
    private val pageSize: Int,
    private val memberName: String?,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<PageDataResult<BuinessGroupMember>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<BuinessGroupMember>>) {
        val map = mutableMapOf<String, Any?>()
        map["circleId"] = circleId
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        // A null or empty memberName leaves out the memberName key, yet both handlers still
        // receive the original value, so a search for "" reports "" rather than null.
        if (!memberName.isNullOrEmpty()) {
            map["memberName"] = memberName
        }
        retrofit.setApi(Net.create(ImMallApi::class.java).listCircleMembers(map))
        retrofit.onSuccess(MembersSuccess(viewModel,pageNum,memberName))
        retrofit.onFail(MembersFailure(viewModel, pageNum, memberName))
    }
}
