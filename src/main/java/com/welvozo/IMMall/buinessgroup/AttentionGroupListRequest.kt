/*
 * Configures one followed-circle page request by setting the listMyFollowCircles call with pageNum
 * and pageSize sent as a map. It also registers success and failure handlers that both write
 * attentionGroupListLV. Both handlers carry the same pageNum, so whichever one fires reports the
 * page it belongs to.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.utils.ImMallApi

internal class AttentionGroupListRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<PageDataResult<BuinessGroupBean>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<BuinessGroupBean>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .listMyFollowCircles(
                    mapOf(
                        "pageNum" to pageNum,
                        "pageSize" to pageSize
                    )
                )
        )
        retrofit.onSuccess(AttentionGroupListOnSuccess(viewModel, pageNum))
        retrofit.onFail(AttentionGroupListOnFail(viewModel, pageNum))
    }
}
