/*
 * On success, stores the result's data in goodDetailLV; a null data field is stored as null.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.GoodDetail

class GoodDetailSuccessHandler(
    private val viewModel : StoreViewModel
): Function1<BaseResult<GoodDetail>, Unit> {
    override fun invoke(it: BaseResult<GoodDetail>) {
        viewModel.goodDetailLV.value = it.data
    }

}
