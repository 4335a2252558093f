/*
 * Looks up circles by user id through findCirclesByUserId and routes the result to
 * publicGroupListLV as a success flag paired with the list. Unlike the paged requests, it sends no
 * paging parameters and gives its handlers no page number.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.utils.ImMallApi

internal class PublicGroupListRequest(
    private val userId: String,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<BaseResult<List<BuinessGroupBean>>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<BuinessGroupBean>>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).findCirclesByUserId(userId))
        retrofit.onSuccess(PublicGroupListOnSuccess(viewModel))
        retrofit.onFail(PublicGroupListOnFail(viewModel))
    }
}
