/*
 * Success callback that pairs the carried isClick flag with the response's data and writes it to
 * sbInfoLV, matching the pair shape SbInfoFail uses.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.SBInfo

internal class SbInfoSuccess(
    private val viewModel: UserViewModel,
    private val isClick: Boolean
): (BaseResult<SBInfo>) -> Unit {

    override fun invoke(it: BaseResult<SBInfo>) {
        viewModel.sbInfoLV.value = Pair(isClick, it.data)
    }
}
