/*
 * Sets up a share call for a list of folders. The ids go straight to shareFolder as the request
 * body, and the handlers publish either the returned share entries or null to shareFolderLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.ShareFolderBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class ShareFolderRequest(
    private val folderIds : List<String>,
    private val model: CollectionViewModel
):(RetrofitDSL<BaseResult<List<ShareFolderBean>>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<ShareFolderBean>>>) = retrofit.run {
        setApi(Net.create(NetApi::class.java).shareFolder(folderIds))
        onSuccess(ShareFolderSuccess(model))
        onFail(ShareFolderFailure(model))
    }
}
