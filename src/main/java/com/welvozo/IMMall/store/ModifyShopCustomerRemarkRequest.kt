package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyShopCustomerRemarkRequest constructor(
    private val id: Long,
    private val remark: String,
    private val customerId: String,
    private val viewModel: StoreViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.run {
            setApi(
                Net.create(ImMallApi::class.java)
                    .updateShopCustomerName(
                        mapOf("id" to id, "commentName" to remark, "customerId" to customerId)
                    )
            )
            // customerId and remark go to the success callback so it can broadcast the new remark.
            // The failure callback only needs the view model.
            onSuccess(com.welvozo.IMMall.store.ModifyShopCustomerRemarkOnSuccess(viewModel, customerId, remark))
            onFail(com.welvozo.IMMall.store.ModifyShopCustomerRemarkOnFail(viewModel))
        }
    }
}
