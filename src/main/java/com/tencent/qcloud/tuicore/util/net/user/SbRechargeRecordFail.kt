/*
 * Failure callback that writes (false, pageNum, null) to sbRecordLV, so observers can tell which
 * page failed.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class SbRechargeRecordFail(
    private val viewModel: UserViewModel,
    private val pageNum: Int
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.sbRecordLV.value = Triple(false, pageNum,null)
    }
}
