/*
 * Handles a successful collect deletion without reading the response body: it posts true, paired
 * with the items it was built with, to deleteCollectLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuikit.tuichat.bean.Collect

internal class DeleteCollectSuccess(private val model: CollectionViewModel, private val items:List<Collect>):(BaseResult<Any>)->Unit {
    override fun invoke(result: BaseResult<Any>) {
        model.deleteCollectLV.value = Pair(true,items)
    }
}
