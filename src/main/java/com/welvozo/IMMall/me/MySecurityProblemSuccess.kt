/*
 * On success, posts true and the returned security data to mySecurityAllDataBenLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.SecurityAllDataBen

internal class MySecurityProblemSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<SecurityAllDataBen>) -> Unit {
    override fun invoke(result: BaseResult<SecurityAllDataBen>) {
        // Readers use the first element to tell this apart from the failure value, which carries
        // null.
        viewModel.mySecurityAllDataBenLV.value = Pair(true, result.data)
    }

}
