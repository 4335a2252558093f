/*
 * Sets commonGroupsLV to null when the common-group lookup fails, so observers must handle null.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class GetCommonGroupFailure(private val viewModel: UserViewModel) :
        Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.commonGroupsLV.value = null
    }
}
