/*
 * Posts it.data, the BobGroup list returned by the common-group lookup, straight to commonGroupsLV
 * without filtering.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.BobGroup

internal class GetCommonGroupSuccess(private val viewModel: UserViewModel) :
        Function1<BaseResult<MutableList<BobGroup>>, Unit>{
    override fun invoke(it: BaseResult<MutableList<BobGroup>>) {
        viewModel.commonGroupsLV.value = it.data
    }
}
