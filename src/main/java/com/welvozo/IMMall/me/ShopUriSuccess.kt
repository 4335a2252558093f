/*
 * On success, posts the returned string to shopUriLV; the failure handler posts null instead.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ShopUriSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<String>) -> Unit {
    override fun invoke(result: BaseResult<String>) {
        viewModel.shopUriLV.value = result.data
    }

}
