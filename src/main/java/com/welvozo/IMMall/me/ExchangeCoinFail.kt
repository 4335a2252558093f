/*
 * Failure callback that sets exchangeCoinLV to false and drops the message and error code.
 */
package com.welvozo.IMMall.me

internal class ExchangeCoinFail internal constructor(private val viewModel: MeViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.exchangeCoinLV.value = false
    }
}
