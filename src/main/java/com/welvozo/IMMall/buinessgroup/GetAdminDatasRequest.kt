/*
 * Loads the circle's administrators through listCircleAdmins. The paired handlers put the returned
 * rows, or null on failure, into groupAdminsLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.utils.ImMallApi

internal class GetAdminDatasRequest(private val circleId: String,
                                    private val viewModel: BuinessGroupViewModel
) : (RetrofitDSL<PageDataResult<BuinessGroupMember>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<BuinessGroupMember>>) {
        // toLong throws NumberFormatException for a non-numeric circleId such as "12a". That
        // happens before setApi, so no request or handler is registered.
        retrofit.setApi(Net.create(ImMallApi::class.java).listCircleAdmins(circleId.toLong()))
        retrofit.onSuccess(GetAdminDatasSuccess(viewModel))
        retrofit.onFail(GetAdminDatasFailure(viewModel))
    }
}
