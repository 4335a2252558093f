/*
 * Sets up a RetrofitDSL call that updates the shop image and name. invoke sends to
 * updateAppUserShopInfo only the fields that are non-null and non-empty. It then registers
 * callbacks that report through modifyStoreLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

import java.util.HashMap

class ModifyStoreInfoRequest(
    private val shopImage: String?,
    private val shopName: String?,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            api = Net.create(ImMallApi::class.java)
                .updateAppUserShopInfo(
                    HashMap<String, Any?>().apply {
                        if (!shopImage.isNullOrEmpty()) {
                            put("shopImage", shopImage)
                        }

                        if (!shopName.isNullOrEmpty()) {
                            put("shopName", shopName)
                        }
                    }
                )

            onSuccess(ModifyStoreInfoSuccess(viewModel))
            onFail(ModifyStoreInfoFailure(viewModel))
        }
    }
}
