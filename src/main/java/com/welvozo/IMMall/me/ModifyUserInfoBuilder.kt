/*
 * Builds the user-info update call by putting the non-empty profile fields into a map for
 * updateAppUserInfo. The success handler gets notifyParams and the view model, and the failure
 * handler gets only the view model.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ModifyUserInfoBuilder(
    private val accountId: String?,
    private val headImage: String?,
    private val nickName: String?,
    private val personalSignature: String?,
    private val notifyParams: HashMap<String, Any>,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val params = HashMap<String, Any>()

        // A field that is null or empty is left out of the map. For example, only nickName "Ann"
        // gives {nickName=Ann}, and if all four fields are empty the call gets an empty map.
        if (!accountId.isNullOrEmpty()) params["accountId"] = accountId
        if (!headImage.isNullOrEmpty()) params["headImage"] = headImage
        if (!nickName.isNullOrEmpty()) params["nickName"] = nickName
        if (!personalSignature.isNullOrEmpty()) params["personalSignature"] = personalSignature

        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .updateAppUserInfo(params)
        )
        retrofit.onSuccess(ModifyUserInfoSuccess(notifyParams, viewModel))
        retrofit.onFail(ModifyUserInfoFailure(viewModel))
    }
}
