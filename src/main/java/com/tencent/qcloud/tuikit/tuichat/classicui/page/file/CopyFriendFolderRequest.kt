/*
 * Sets up a RetrofitDSL call to copyFriendFolder with the given id and targetType. Success and
 * failure go into copyFriendFolderLV as true or false, so observers of that LiveData see the
 * outcome.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class CopyFriendFolderRequest(private val id: String, private val targetType: String, private val albumCategoryId: String?, private val viewModel: CollectionViewModel) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(dsl: RetrofitDSL<BaseResult<Any>>) {
        dsl.run {
            val params = mutableMapOf("id" to id, "targetType" to targetType)
            // albumCategoryId is added only when it is neither null nor empty; otherwise the key
            // is left out of the request.
            if (!albumCategoryId.isNullOrEmpty()) {
                params["albumCategoryId"] = albumCategoryId
            }
            api = Net.create(NetApi::class.java).copyFriendFolder(params)
            onSuccess(CopyFriendFolderSuccess(viewModel))
            onFail(CopyFriendFolderFailure(viewModel))
        }
    }
}
