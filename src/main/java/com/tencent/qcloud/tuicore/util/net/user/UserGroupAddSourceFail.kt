/*
 * Failure callback that sets userGroupSource to null, ignoring the error message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class UserGroupAddSourceFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.userGroupSource.value = null
    }
}
