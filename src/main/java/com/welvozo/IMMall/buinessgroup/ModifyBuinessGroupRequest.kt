/*
 * Sends a single updateCircle call carrying the circle id and all five of its settings, keyed by
 * the constructor names. The outcome is routed to modifyBuinessGroupLV as true or false. Every
 * setting is sent on each call, including ones that did not change.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyBuinessGroupRequest(
    private val articleEnabled: Boolean,
    private val circleEnabled: Boolean,
    private val id: String,
    private val inviteConfirmEnabled: Boolean,
    private val userVipLevel: Int,
    private val isPublic: Boolean,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).updateCircle(
                mapOf(
                    "articleEnabled" to articleEnabled,
                    "circleEnabled" to circleEnabled,
                    "id" to id,
                    "inviteConfirmEnabled" to inviteConfirmEnabled,
                    "userVipLevel" to userVipLevel,
                    "isPublic" to isPublic
                )
            )
        )
        // Neither handler reports which setting changed; observers learn only whether the whole
        // update succeeded.
        retrofit.onSuccess(ModifyBuinessGroupOnSuccess(viewModel))
        retrofit.onFail(ModifyBuinessGroupOnFail(viewModel))
    }
}
