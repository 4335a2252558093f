/*
 * Success callback for a collect-list page request: posts true, the requested page number and the
 * page result to collectListLV, so observers can tell which page arrived.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuikit.tuichat.bean.Collect

class GetCollectListSuccess(
    private val model: CollectionViewModel,
    private val pageNum: Int
) :
    Function1<PageDataResult<Collect>, Unit> {
    override fun invoke(it: PageDataResult<Collect>) {
        model.collectListLV.value = Triple(true, pageNum, it)
    }
}
