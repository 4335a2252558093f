/*
 * Builds a request that deletes one folder by its id. The success and failure handlers both get
 * the same folder, so deleteFolderLV observers can tell which folder the true or false outcome
 * refers to.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class DeleteFolderDsl(private val item: FolderBean, private val model: CollectionViewModel):(RetrofitDSL<BaseResult<Any>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(NetApi::class.java).deleteFolder(item.id))
        retrofit.onSuccess(DeleteFolderSuccess(model,item))
        retrofit.onFail(DeleteFolderFail(model,item))
    }
}
