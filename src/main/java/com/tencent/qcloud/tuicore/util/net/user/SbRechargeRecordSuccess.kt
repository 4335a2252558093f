/*
 * Success callback that writes (true, pageNum, whole PageDataResult) to sbRecordLV; the leading
 * true separates it from SbRechargeRecordFail's (false, pageNum, null).
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.SBRechargeRecord

internal class SbRechargeRecordSuccess(
    private val viewModel: UserViewModel,
    private val pageNum: Int
): (PageDataResult<SBRechargeRecord>) -> Unit {

    override fun invoke(it: PageDataResult<SBRechargeRecord>) {
        viewModel.sbRecordLV.value = Triple(true, pageNum, it)
    }
}
