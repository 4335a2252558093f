/*
 * On success, publishes Triple(true, pageNum, result) to getShopBlcakListLV, tagging the whole
 * page of shop customers with the page number it answers.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.ShopCustomer

class ShopBlackListSuccessHandler(
    protected val viewModel : StoreViewModel,
    protected val pageNum : Int
): Function1<PageDataResult<ShopCustomer>, Unit> {
    override fun invoke(it: PageDataResult<ShopCustomer>) {
        viewModel.getShopBlcakListLV.value = Triple(true, pageNum, it)
    }

}
