/*
 * Sets up a RetrofitDSL to fetch SBInfo for targetId through UserApi.getSBLink and attaches
 * success and failure callbacks that both write sbInfoLV. The isClick flag is only carried
 * through, so observers get it as the pair's first element whichever way the call ends.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.SBInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class SbInfoRequest(
    private val targetId: String,
    private val viewModel: UserViewModel,
    private val isClick: Boolean
): (RetrofitDSL<BaseResult<SBInfo>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<SBInfo>>) {
        retrofit.setApi(Net.create(UserApi::class.java).getSBLink(targetId))
        retrofit.onSuccess(SbInfoSuccess(viewModel, isClick))
        retrofit.onFail(SbInfoFail(viewModel, isClick))
    }
}
