/*
 * On failure posts false to setCircleLoadTimeLV; the message and error code are ignored.
 */
package com.welvozo.IMMall.me

internal class SetCircleLoadTimeOnFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {

    override fun invoke(msg: String, errorCode: Int) {
        viewModel.setCircleLoadTimeLV.value = false
    }

}
