/*
 * Failure callback that sets appInstroduceLV to null and ignores the message and code.
 */
package com.welvozo.IMMall.me

internal class GetAppInstroduceUrlFail internal constructor(private val viewModel: MeViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.appInstroduceLV.value = null
    }
}
