/*
 * Posts false to dismissGroupLV when the disband call fails; msg and code are dropped.
 */
package com.welvozo.IMMall.buinessgroup

internal class DismissBuinessGroupFailure(private val viewModel : BuinessGroupViewModel
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.dismissGroupLV.value = false
    }
}
