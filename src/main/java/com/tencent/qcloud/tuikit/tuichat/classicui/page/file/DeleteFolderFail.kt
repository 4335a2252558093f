/*
 * Handles a failed folder deletion by posting false with the folder to deleteFolderLV, ignoring
 * the message and code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

internal class DeleteFolderFail(private val model: CollectionViewModel,private val item: FolderBean):(String, Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        model.deleteFolderLV.value = Pair(false,item)
    }
}
