/*
 * Failure callback for the VIP config request: it posts null to vipConfigsLV.
 */
package com.welvozo.IMMall.me

internal class GetVipConfigsFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.vipConfigsLV.value = null
    }
}
