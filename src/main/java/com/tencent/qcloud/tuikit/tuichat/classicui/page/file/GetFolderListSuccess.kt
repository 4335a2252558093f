/*
 * Success callback for a folder-list page request: posts true, the page number and the page result
 * to folderListLV, letting observers match the page.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

class GetFolderListSuccess(private val model: CollectionViewModel, private val pageNum: Int) : Function1<PageDataResult<FolderBean>, Unit> {
    override fun invoke(it: PageDataResult<FolderBean>) {
        model.folderListLV.value = Triple(true, pageNum, it)
    }
}
