/*
 * On success, publishes the requested pageNum with the whole PageDataResult to blackListLV,
 * pairing each result with the page it was fetched for.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.BuinessGroupMember

class BlackListSuccess(private val viewModel: BuinessGroupViewModel, private val pageNum: Int): Function1<PageDataResult<BuinessGroupMember>, Unit> {
    override fun invoke(it: PageDataResult<BuinessGroupMember>) {
        viewModel.blackListLV.value = Pair(pageNum, it)
    }
}
