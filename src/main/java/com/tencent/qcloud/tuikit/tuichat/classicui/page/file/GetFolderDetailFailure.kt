/*
 * Failure callback for a folder-detail request: posts false with no folder to folderDetailLv,
 * dropping the message and code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

class GetFolderDetailFailure(private val model: CollectionViewModel) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        model.folderDetailLv.value = Pair(false, null)
    }
}
