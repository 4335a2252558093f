/*
 * Reports a failed circle-settings update by setting modifyBuinessGroupLV to false, without
 * passing on the message or code.
 */
package com.welvozo.IMMall.buinessgroup

internal class ModifyBuinessGroupOnFail(
    private val viewModel: BuinessGroupViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyBuinessGroupLV.value = false
    }
}
