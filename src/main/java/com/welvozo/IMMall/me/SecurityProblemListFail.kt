/*
 * On failure, sets securityProblemListLV to null, the same value a success with null data posts.
 */
package com.welvozo.IMMall.me

internal class SecurityProblemListFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.securityProblemListLV.value = null
    }

}
