/*
 * Sets up a RetrofitDSL call that sends the given params to addToCollectFolder. A success handler
 * shows a toast and posts true, and a failure handler posts false, both to the same
 * CollectionViewModel.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import java.util.HashMap

internal class AddToCollectFolderRequest(private val params: HashMap<String, Any>, private val collectFolderId: Long?, private val viewModel: CollectionViewModel) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(dsl: RetrofitDSL<BaseResult<Any>>) {
        dsl.run {
            api = Net.create(NetApi::class.java).addToCollectFolder(params)
            // collectFolderId is passed on only so the success handler can choose its toast text.
            onSuccess(AddToCollectFolderSuccess(collectFolderId, viewModel))
            onFail(AddToCollectFolderFailure(viewModel))
        }
    }
}
