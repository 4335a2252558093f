/*
 * Builds a request that deletes a batch of collected items. Each item's id goes into one list, the
 * list is passed to deleteCollectById, and both result handlers get back the same items.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class DeleteCollectDsl(private val items:List<Collect>, private val model: CollectionViewModel):(RetrofitDSL<BaseResult<Any>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val ids = mutableListOf<Long>()
        items.forEach {
            ids += it.id
        }
        // The server receives every id in one collectsIds list, so one call deletes the whole
        // batch.
        val params = mapOf<String ,Any>("collectsIds" to ids)
        retrofit.setApi(Net.create(NetApi::class.java).deleteCollectById(params))
        retrofit.onSuccess (DeleteCollectSuccess(model,items))
        retrofit.onFail (DeleteCollectFail(model,items))
    }


}
