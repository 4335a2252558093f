/*
 * On failure, posts false with no data to mySecurityAllDataBenLV and drops the message and code.
 */
package com.welvozo.IMMall.me

internal class MySecurityProblemFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.mySecurityAllDataBenLV.value = Pair(false, null)
    }

}
