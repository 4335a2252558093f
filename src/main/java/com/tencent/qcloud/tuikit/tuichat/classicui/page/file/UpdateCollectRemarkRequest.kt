/*
 * Sets up a remark update for one collected item. The id and remark are sent together in one map
 * to updateCollectRemark, and the paired handlers report the result as true or false on
 * updateCollectRemarkLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class UpdateCollectRemarkRequest(
    private val id : Long,
    private val remark : String,
    private val model: CollectionViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) = retrofit.run {
        setApi(
            Net.create(NetApi::class.java).updateCollectRemark(
                mapOf(
                    "id" to id,
                    "remark" to remark
                )
            )
        )

        // Success and failure write to the same LiveData, so observers tell the outcomes apart
        // only by the Boolean value.
        onSuccess(UpdateCollectRemarkSuccess(model))
        onFail(UpdateCollectRemarkFailure(model))
    }
}
