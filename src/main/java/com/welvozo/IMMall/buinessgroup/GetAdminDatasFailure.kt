/*
 * When the call fails, sets groupAdminsLV to null, so observers see null rather than a list.
 */
package com.welvozo.IMMall.buinessgroup

internal class GetAdminDatasFailure(private val viewModel: BuinessGroupViewModel
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.groupAdminsLV.value = null
    }
}
