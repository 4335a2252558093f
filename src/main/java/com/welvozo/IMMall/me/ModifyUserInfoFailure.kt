/*
 * Failure callback for the user info update; posts false to modifyUserInfoLV.
 */
package com.welvozo.IMMall.me

class ModifyUserInfoFailure(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyUserInfoLV.value = false
    }
}
