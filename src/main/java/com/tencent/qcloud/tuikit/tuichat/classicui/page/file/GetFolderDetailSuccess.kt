/*
 * Success callback for a folder-detail request: posts true and the FolderBean carried in the
 * result's data to folderDetailLv.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

class GetFolderDetailSuccess(private val model: CollectionViewModel) : Function1<BaseResult<FolderBean>, Unit> {
    override fun invoke(it: BaseResult<FolderBean>) {
        model.folderDetailLv.value = Pair(true, it.data)
    }
}
