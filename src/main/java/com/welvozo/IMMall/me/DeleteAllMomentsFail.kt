/*
 * Failure callback that sets deleteAllMomentLV to false and ignores the message and code it
 * receives.
 */
package com.welvozo.IMMall.me

internal class DeleteAllMomentsFail internal constructor(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteAllMomentLV.value = false
    }
}
