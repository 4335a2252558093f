/*
 * On success, publishes Triple(true, parentId, list) to goodCategoryLV. The list is a mutable copy
 * of data, or null when data is null; the flag stays true in that case.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.GoodCategory

class GoodCategorySuccessHandler(
    protected val viewModel : StoreViewModel,
    protected val parentId : Long
): Function1<BaseResult<List<GoodCategory>>, Unit> {
    override fun invoke(it: BaseResult<List<GoodCategory>>) {
        viewModel.goodCategoryLV.value = Triple(true, parentId, it.data?.toMutableList())
    }
}
