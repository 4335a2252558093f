/*
 * Posts false to setAddFriendLV when the user-settings update fails; message and code are ignored.
 */
package com.welvozo.IMMall.me

internal class UpdateUserSettingFailure(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.setAddFriendLV.value = false
    }
}
