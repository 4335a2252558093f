/*
 * Posts false to exitBuinessGroupLV when the exit call fails, dropping msg and code.
 */
package com.welvozo.IMMall.buinessgroup

internal class ExitBuinessGroupFailure(private val viewModel : BuinessGroupViewModel
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.exitBuinessGroupLV.value = false
    }
}
