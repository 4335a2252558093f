/*
 * Configures the folder rank update call. The list of rank entries is wrapped as a map with the
 * single key "data" for NetApi.updateFolderRank. Success and failure both go to callbacks that do
 * nothing.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class UpdateFolderRankRequest(val data: List<Map<String, Any?>>) : (RetrofitDSL<BaseResult<Any?>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any?>>) {
        retrofit.setApi(Net.create(NetApi::class.java).updateFolderRank(mapOf("data" to data)))
        retrofit.onSuccess(UpdateFolderRankSuccess)
        retrofit.onFail(UpdateFolderRankFailure)
    }
}
