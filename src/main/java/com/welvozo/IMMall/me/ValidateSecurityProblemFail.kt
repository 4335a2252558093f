/*
 * Failure callback for the security-answer check: ignores the message and code and posts false to
 * validateSecurityProblemLV.
 */
package com.welvozo.IMMall.me

class ValidateSecurityProblemFail:(String,Int)->Unit {

    private val viewModel:MeViewModel

    constructor(viewModel: MeViewModel) : super() {
        this.viewModel = viewModel
    }

    override fun invoke(msg: String, code: Int) {


        viewModel.validateSecurityProblemLV.value = false

    }


}
