/*
 * Configures a request for the categories under parentId and registers success and fail handlers.
 * Both handlers receive the same parentId, so every Triple written to goodCategoryLV names the
 * parent it answers, whether the call succeeds or fails.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.IMMall.utils.ImMallApi

/**
 * 类别 API
 */
class GoodCategoryRequest(
    private val parentId : Long,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<BaseResult<List<GoodCategory>>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<GoodCategory>>>) {
        retrofit.api = Net.create(ImMallApi::class.java).listGoodCategories(parentId)
        retrofit.onSuccess(GoodCategorySuccessHandler(viewModel, parentId))
        retrofit.onFail(GoodCategoryFailHandler(viewModel, parentId))
    }

}
