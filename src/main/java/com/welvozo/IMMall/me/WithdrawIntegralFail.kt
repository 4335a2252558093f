/*
 * Failure callback for the points withdrawal: discards the message and code and posts false to
 * withdrawLV.
 */
package com.welvozo.IMMall.me

class WithdrawIntegralFail:(String,Int)->Unit {

    private val viewModel:MeViewModel

    constructor(viewModel: MeViewModel) : super() {
        this.viewModel = viewModel
    }

    override fun invoke(msg: String, code: Int) {

        viewModel.withdrawLV.value = false
    }


}
