/*
 * Failure callback that sets getAddressLV to null and ignores the message and code.
 */
package com.welvozo.IMMall.me

internal class GetAddressFail internal constructor(private val viewModel: MeViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getAddressLV.value = null
    }
}
