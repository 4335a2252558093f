/*
 * When the delete request fails, posts false to betachDeleteCustomerLV and leaves the message and
 * code unused.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class DeleteCustomerFailure(private val viewModel: UserViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.betachDeleteCustomerLV.value = false
    }
}
