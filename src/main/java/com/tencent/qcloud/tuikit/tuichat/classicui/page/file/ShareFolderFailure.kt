/*
 * Posts null to shareFolderLV on failure, so observers must treat null as a failed share.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

internal class ShareFolderFailure(private val model: CollectionViewModel):(String,Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        model.shareFolderLV.value = null
    }
}
