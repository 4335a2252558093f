/*
 * Failure callback that resets appCoinPkgLV to null and ignores the message and code.
 */
package com.welvozo.IMMall.me

internal class GetAppCoinPkgsFail(private val viewModel: MeViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.appCoinPkgLV.value = null
    }
}
