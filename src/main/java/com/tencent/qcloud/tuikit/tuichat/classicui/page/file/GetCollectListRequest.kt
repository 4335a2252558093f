/*
 * Configures a RetrofitDSL to fetch one page of collected items. It picks the endpoint from
 * folderId and userId, then attaches success and failure callbacks that post to the view model's
 * collectListLV, tagged with pageNum.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

/**
 * 获取收藏列表
 */
class GetCollectListRequest(
    private val folderId: Long?,
    private val userId: String?,
    private val params: HashMap<String, Any>,
    private val model: CollectionViewModel,
    private val pageNum: Int
) :
    Function1<RetrofitDSL<PageDataResult<Collect>>, Unit> {
    override fun invoke(it: RetrofitDSL<PageDataResult<Collect>>) {
        val api = Net.create(NetApi::class.java)
        // A non-null folderId with a non-empty userId uses getUserFolderFileList; with a null or
        // empty userId it uses getFolderFileList. A null folderId ignores userId and uses
        // getCollectList. All three get params unchanged.
        val call = if (folderId != null) {
            if (!userId.isNullOrEmpty()) {
                api.getUserFolderFileList(params)
            } else {
                api.getFolderFileList(params)
            }
        } else {
            api.getCollectList(params)
        }

        it.setApi(call)
        it.onSuccess(GetCollectListSuccess(model, pageNum))
        it.onFail(GetCollectListFailure(model, pageNum))
    }
}
