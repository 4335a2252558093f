/*
 * Success callback that writes the result's nullable AppCoinRender data to appCoinRenderLV. A
 * success without data therefore looks the same to observers as a failure.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.AppCoinRender

internal class GetAppCoinRenderSuccess internal constructor(
    private val viewModel: MeViewModel
) : Function1<BaseResult<AppCoinRender?>, Unit> {
    override fun invoke(it: BaseResult<AppCoinRender?>) {
        viewModel.appCoinRenderLV.value = it.data
    }
}
