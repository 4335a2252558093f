/*
 * Builds a paged recharge-record query. The four constructor values become a parameter map for
 * UserApi.getSBRechargeRecord. The same pageNum goes to both callbacks, so every sbRecordLV result
 * carries the page number it answers.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.SBRechargeRecord
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class SbRechargeRecordRequest(
    private val pageSize: Int,
    private val pageNum: Int,
    private val type: Int,
    private val userId: String,
    private val viewModel: UserViewModel
): (RetrofitDSL<PageDataResult<SBRechargeRecord>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<PageDataResult<SBRechargeRecord>>) {
        // Map keys are the parameter names passed to getSBRechargeRecord; for example pageSize 20,
        // pageNum 2 and type 1 give a four-entry map with those values plus userId.
        val params = mapOf (
            "pageSize" to pageSize,
            "pageNum" to pageNum,
            "type" to type,
            "userId" to userId
        )
        retrofit.setApi(Net.create(UserApi::class.java).getSBRechargeRecord(params))
        retrofit.onSuccess(SbRechargeRecordSuccess(viewModel, pageNum))
        retrofit.onFail(SbRechargeRecordFail(viewModel, pageNum))
    }
}
