/*
 * Handles a successful folder deletion without reading the response body: it posts true, paired
 * with the folder, to deleteFolderLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

internal class DeleteFolderSuccess(private val model: CollectionViewModel,private val item: FolderBean):(BaseResult<Any>)->Unit {
    override fun invoke(result: BaseResult<Any>) {
        model.deleteFolderLV.value = Pair(true,item)
    }
}
