/*
 * Success callback for the copy-folder request: it ignores the result body and posts true to
 * copyFriendFolderLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CopyFriendFolderSuccess(private val viewModel: CollectionViewModel) : Function1<BaseResult<Any>, Unit> {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.copyFriendFolderLV.setValue(true)
    }
}
