/*
 * On success, publishes Triple(true, pageNum, result) to orderListLV, passing the whole page
 * result with the page it answers.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.Order

class OrderListSuccessHandler(
    private val viewModel : StoreViewModel,
    private val pageNum : Int
): Function1<PageDataResult<Order>, Unit> {
    override fun invoke(it: PageDataResult<Order>) {
        viewModel.orderListLV.value = Triple(true, pageNum, it)
    }

}
