/*
 * Failure callback for the VIP meal list: it posts null to vipMealListLV.
 */
package com.welvozo.IMMall.me

internal class GetVipMealListFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.vipMealListLV.value = null
    }
}
