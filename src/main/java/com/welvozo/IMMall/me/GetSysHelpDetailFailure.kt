/*
 * Failure callback for the help-detail request: it ignores msg and code and posts Pair(false,
 * null) to getSysHelpDetailLV.
 */
package com.welvozo.IMMall.me

internal class GetSysHelpDetailFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.getSysHelpDetailLV.value = Pair(false, null)
    }
}
