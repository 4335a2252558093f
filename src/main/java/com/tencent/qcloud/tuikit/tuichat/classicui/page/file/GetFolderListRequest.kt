/*
 * Sets up one paged folder-list call. The caller's query map is sent to getFolderList, and the
 * result goes to a success handler and a failure handler, both built with the view model and the
 * requested page number.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class GetFolderListRequest(
    private val params: HashMap<String, Any>,
    private val model: CollectionViewModel,
    private val pageNum: Int
) : (RetrofitDSL<PageDataResult<FolderBean>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<PageDataResult<FolderBean>>) = retrofit.run {
        setApi(Net.create(NetApi::class.java).getFolderList(params))
        // Both handlers get pageNum, so each can tie its response to the page that was asked for.
        onSuccess(GetFolderListSuccess(model, pageNum))
        onFail(GetFolderListFailure(model, pageNum))
    }
}
