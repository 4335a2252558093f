package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

object ClearBuinessGroupNotReadRequest : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(p1: RetrofitDSL<BaseResult<Any>>) {
        p1.setApi(Net.create(ImMallApi::class.java).readCircleRemindHistory())
        p1.onSuccess(ClearBuinessGroupNotReadSuccess)
        p1.onFail(ClearBuinessGroupNotReadFailure)
    }
}
