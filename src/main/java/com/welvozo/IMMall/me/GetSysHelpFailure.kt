/*
 * Failure callback for one help-list page: it posts Triple(false, pageNum, null), so observers
 * know which page failed.
 */
package com.welvozo.IMMall.me

internal class GetSysHelpFailure(val viewModel: MeViewModel, val pageNum: Int): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.getSysHelpLV.value = Triple(false, pageNum, null)
    }
}
