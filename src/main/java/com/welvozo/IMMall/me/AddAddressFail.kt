/*
 * Failure callback that only sets modifyAddressLV to false and drops the message and code.
 */
package com.welvozo.IMMall.me

class AddAddressFail(private val viewModel: MeViewModel): (String, Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.modifyAddressLV.value = false
    }

}
