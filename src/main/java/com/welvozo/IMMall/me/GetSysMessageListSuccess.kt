/*
 * Success callback for one system-message page: it posts Triple(true, pageNum, result) with the
 * full paged result.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.SystemMessage

internal class GetSysMessageListSuccess(val viewModel: MeViewModel, val pageNum: Int): ((PageDataResult<SystemMessage>) -> Unit) {
    override fun invoke(result: PageDataResult<SystemMessage>) {
        viewModel.sysMessageListLV.value = Triple(true, pageNum, result)
    }
}
