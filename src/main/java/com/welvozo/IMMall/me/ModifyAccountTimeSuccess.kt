/*
 * On success, posts true and the returned integer to modifyAccountTimeLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ModifyAccountTimeSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Int?>) -> Unit {
    override fun invoke(result: BaseResult<Int?>) {
        // A null data field becomes 0, the same number the failure handler posts.
        viewModel.modifyAccountTimeLV.value = Pair(true, result.data ?: 0)
    }

}
