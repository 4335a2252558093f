/*
 * Sets up the set-top call for one collected item. Only its id is sent to updateUserCollectsById,
 * and the paired handlers turn the outcome into true or false on setTopLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class SetTopCollectRequest(
    private val id: Long,
    private val model: CollectionViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) = retrofit.run {
        setApi(Net.create(NetApi::class.java).updateUserCollectsById(mapOf("id" to id)))
        onSuccess(SetTopCollectSuccess(model))
        onFail(SetTopCollectFailure(model))
    }
}
