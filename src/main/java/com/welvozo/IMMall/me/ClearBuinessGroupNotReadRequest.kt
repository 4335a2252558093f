package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

object ClearBuinessGroupNotReadRequest : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).readCircleRemindHistory())
        retrofit.onSuccess(ClearBuinessGroupNotReadSuccess)
        retrofit.onFail(ClearBuinessGroupNotReadFailure)
    }
}
