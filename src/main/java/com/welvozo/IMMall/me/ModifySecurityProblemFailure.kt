/*
 * Failure callback for updating security questions; posts false to modifySecurityProblemLV,
 * ignoring msg and code.
 */
package com.welvozo.IMMall.me

class ModifySecurityProblemFailure(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifySecurityProblemLV.value = false
    }
}
