/*
 * Failure callback for a collect-list page request: posts false, the page number and no data to
 * collectListLV.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

class GetCollectListFailure(private val model: CollectionViewModel, private val pageNum: Int) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        model.collectListLV.value = Triple(false, pageNum, null)
    }
}
