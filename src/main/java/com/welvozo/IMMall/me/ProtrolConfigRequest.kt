/*
 * Sets up a request for the system agreement of the given type. Its data, or null on failure, is
 * routed to protrilConfigLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ProtrolConfig
import com.welvozo.IMMall.utils.ImMallApi

internal class ProtrolConfigRequest(
    private val type: Int,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<ProtrolConfig>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<ProtrolConfig>>) {
        val params = type
        // The integer type is sent as its decimal string, so 2 becomes "2".
        retrofit.setApi(Net.create(ImMallApi::class.java).getSysAgreement(
            params.toString()
        ))
        retrofit.onSuccess(ProtrolConfigSuccess(viewModel))
        retrofit.onFail(ProtrolConfigFail(viewModel))
    }

}
