/*
 * On failure, posts false with a zero value to modifyAccountTimeLV and ignores the message and
 * code.
 */
package com.welvozo.IMMall.me

internal class ModifyAccountTimeFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyAccountTimeLV.value = Pair(false, 0)
    }

}
