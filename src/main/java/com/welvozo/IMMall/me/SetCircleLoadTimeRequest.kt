/*
 * Sends userCircleExpire to updateUserCircleExpired and registers callbacks that post true or
 * false to setCircleLoadTimeLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetCircleLoadTimeRequest(
    private val userCircleExpire: Long,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        // The value goes unchanged into a one-entry map under the key userCircleExpire.
        val map = mapOf("userCircleExpire" to userCircleExpire)
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).updateUserCircleExpired(map))
        retrofitDSL.onSuccess(SetCircleLoadTimeOnSuccess(viewModel))
        retrofitDSL.onFail(SetCircleLoadTimeOnFail(viewModel))
    }

}
