/*
 * On a failed help-page request, posts false, the page number and no data to getSysHelpLV.
 */
package com.welvozo.IMMall.me

internal class SysHelpFail(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.getSysHelpLV.value = Triple(false, pageNum, null)
    }

}
