/*
 * Handles a failed collect deletion by posting false with the original items to deleteCollectLV,
 * ignoring the message and code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuikit.tuichat.bean.Collect

internal class DeleteCollectFail(private val model: CollectionViewModel, private val items: List<Collect>) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        model.deleteCollectLV.value = Pair(false, items)
    }
}
