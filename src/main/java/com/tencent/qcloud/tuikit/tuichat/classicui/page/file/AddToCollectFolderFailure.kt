/*
 * Failure callback for the add-to-folder request: it ignores the message and code and posts false
 * to addCollectionLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

internal class AddToCollectFolderFailure(private val viewModel: CollectionViewModel) : Function2<String, Int, Unit> {

    override fun invoke(msg: String, code: Int) {
        viewModel.addCollectionLV.setValue(false)
    }
}
