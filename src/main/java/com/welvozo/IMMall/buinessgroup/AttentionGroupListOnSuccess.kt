/*
 * Publishes a successful followed-circle page to attentionGroupListLV, paired with the page number
 * it was requested for, so observers can tell which page arrived.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.BuinessGroupBean

internal class AttentionGroupListOnSuccess(
    private val viewModel: BuinessGroupViewModel,
    private val pageNum: Int
) : Function1<PageDataResult<BuinessGroupBean>, Unit> {
    override fun invoke(it: PageDataResult<BuinessGroupBean>) {
        viewModel.attentionGroupListLV.value = Pair(pageNum, it)
    }
}
