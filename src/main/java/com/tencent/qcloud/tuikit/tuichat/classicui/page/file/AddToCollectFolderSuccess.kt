/*
 * Success callback for adding to a collect folder: it shows one toast text when collectFolderId is
 * null and another when it is set, then posts true to addCollectionLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.ToastUtil

internal class AddToCollectFolderSuccess(private val collectFolderId: Long?, private val viewModel: CollectionViewModel) : Function1<BaseResult<Any>, Unit> {

    override fun invoke(it: BaseResult<Any>) {
        ToastUtil.toastShortMessage(if (collectFolderId == null) "收藏成功" else "添加成功")
        viewModel.addCollectionLV.setValue(true)
    }
}
