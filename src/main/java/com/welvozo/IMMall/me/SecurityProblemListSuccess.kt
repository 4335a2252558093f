/*
 * On success, posts the returned list of security questions to securityProblemListLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.SecurityProblemBean

internal class SecurityProblemListSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<MutableList<SecurityProblemBean>?>) -> Unit {
    override fun invoke(result: BaseResult<MutableList<SecurityProblemBean>?>) {
        // A null list gives the same value as the failure handler, so the two cases look alike.
        viewModel.securityProblemListLV.value = result.data
    }

}
