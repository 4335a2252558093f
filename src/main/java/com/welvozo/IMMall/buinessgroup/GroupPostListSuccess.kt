/*
 * On success, publishes the requested pageNum with the full PageDataResult to groupPostListLV,
 * pairing each result with the page it was fetched for.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.BuinessGroupPost

class GroupPostListSuccess(private val viewModel: BuinessGroupViewModel, private val pageNum: Int): Function1<PageDataResult<BuinessGroupPost>, Unit> {
    override fun invoke(it: PageDataResult<BuinessGroupPost>) {
        viewModel.groupPostListLV.value = Pair(pageNum, it)
    }
}
