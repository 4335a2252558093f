/*
 * Configures a request for one good's detail by goodId. On success, the handler stores the
 * returned data in goodDetailLV; on failure, the other handler stores null there.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.GoodDetail
import com.welvozo.IMMall.utils.ImMallApi

/**
 * good detail
 */
class GoodDetailRequest(
    private val goodId : Long,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<BaseResult<GoodDetail>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<GoodDetail>>) {
        retrofit.api = Net.create(ImMallApi::class.java).getMallGoodsDetail(goodId)
        retrofit.onSuccess(GoodDetailSuccessHandler(viewModel))
        retrofit.onFail(GoodDetailFailHandler(viewModel))
    }

}
