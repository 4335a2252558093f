/*
 * Failure callback for the ownership transfer; posts false to transferGroupLV and ignores the
 * message and code.
 */
package com.welvozo.IMMall.buinessgroup

class TransferGroupOwnerFail(
    private val viewModel:BuinessGroupViewModel
):(String,Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.transferGroupLV.value=false
    }
}
