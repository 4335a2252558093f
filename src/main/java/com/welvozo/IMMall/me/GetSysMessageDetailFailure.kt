/*
 * Failure callback for the system-message detail request: it drops msg and code and posts null to
 * sysMessageDetailLV.
 */
package com.welvozo.IMMall.me

internal class GetSysMessageDetailFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.sysMessageDetailLV.value = null
    }
}
