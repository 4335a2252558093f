/*
 * Configures a RetrofitDSL to load one folder's details, then routes the result to
 * GetFolderDetailSuccess or GetFolderDetailFailure, both of which write folderDetailLv.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

class GetFolderDetailRequest(private val userId: String?, private val folderId: Long, private val model: CollectionViewModel) : Function1<RetrofitDSL<BaseResult<FolderBean>>, Unit> {
    override fun invoke(it: RetrofitDSL<BaseResult<FolderBean>>) {
        val api = Net.create(NetApi::class.java)
        it.setApi(
            if (!userId.isNullOrEmpty()) {
                api.getUserFolderDetail(hashMapOf("folderId" to folderId, "userId" to userId))
            } else {
                api.getFolderDetail(folderId)
            }
        )
        it.onSuccess(GetFolderDetailSuccess(model))
        it.onFail(GetFolderDetailFailure(model))
    }
}
