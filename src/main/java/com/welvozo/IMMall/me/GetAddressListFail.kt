/*
 * Failure callback that sets addressListLV to null, which is also what a success without data
 * publishes.
 */
package com.welvozo.IMMall.me

internal class GetAddressListFail internal constructor(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.addressListLV.value = null
    }
}
