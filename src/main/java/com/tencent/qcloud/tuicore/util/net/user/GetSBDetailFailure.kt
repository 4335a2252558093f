/*
 * Posts null to sbDetailLV when the detail request fails, dropping the message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class GetSBDetailFailure(private val viewModel: UserViewModel) : Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.sbDetailLV.value = null
    }
}
