/*
 * Posts (false, item) to starLV on failure and does not touch the item, so its isTop keeps its
 * earlier value.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

internal class StarFolderFailure(
    private val model: CollectionViewModel,
    private val item: FolderBean
) : (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        model.starLV.value = Pair(false, item)
    }
}
