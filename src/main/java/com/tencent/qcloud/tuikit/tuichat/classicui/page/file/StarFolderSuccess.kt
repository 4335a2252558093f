/*
 * Applies the requested isTop to the item only after the server accepts the call, then posts
 * (true, item) to starLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean

internal class StarFolderSuccess(
    private val item : FolderBean,
    private val isTop : Boolean,
    private val model: CollectionViewModel):(BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {

        // The item is updated before it is posted, so observers already see the new flag when they
        // read it from the pair.
        item.isTop = isTop
        model.starLV.value = Pair(true,item)
    }
}
