/*
 * Failure callback that publishes Pair(false, null) to getDefalutAddressLV. This lets observers
 * tell a failed lookup from a success that returned no default address.
 */
package com.welvozo.IMMall.me

import com.welvozo.IMMall.bean.Address

internal class GetDefalutAddressFail internal constructor(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getDefalutAddressLV.value = Pair<Boolean, Address?>(false, null)
    }
}
