/*
 * Sets up a rank update for collected items. The caller's list of maps is wrapped under the key
 * "data" and sent to updateCollectionRank, and the shared singleton handlers change no view-model
 * state.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class UpdateCollectRankRequest(private val data : List<Map<String, Any?>>):(RetrofitDSL<BaseResult<Any>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) = retrofit.run {
        val params =  mapOf("data" to data)
        setApi(Net.create(NetApi::class.java).updateCollectionRank(params))

        onSuccess(UpdateCollectRankSuccess)
        onFail(UpdateCollectRankFailure)
    }




}
